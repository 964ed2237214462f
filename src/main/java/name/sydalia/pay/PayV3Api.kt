/*
 * Declares no endpoints, yet PayCenterV3 still builds it through Retrofit.
 */
package name.sydalia.pay

interface PayV3Api
