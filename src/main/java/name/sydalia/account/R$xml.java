/*
 * Holds fixed int identifiers for named XML resources as static constants that other code reads
 * directly, with no state or behavior.
 */
package name.sydalia.account;

public final class R$xml {

	/**
	 * Private, so no instance can be created; only the constants are meant to be used.
	 */
	private R$xml() {}

	public static final int image_share_filepaths = 2131951622;
	public static final int network_security_config = 2131951623;
	public static final int setting_dark = 2131951624;
	public static final int standalone_badge = 2131951626;
	public static final int standalone_badge_gravity_bottom_end = 2131951627;
	public static final int standalone_badge_gravity_bottom_start = 2131951628;
	public static final int standalone_badge_gravity_top_start = 2131951629;
	public static final int standalone_badge_offset = 2131951630;
}
