// Stands in for the @ParallaxBack annotation of the parallax-back library (com.github.anzewei:parallaxbacklayout), which no registry serves.
package com.github.anzewei.parallaxbacklayout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity (and, being inherited, its subclasses) whose content ParallaxHelper wraps in a
 * ParallaxBackLayout, so a swipe from the left edge closes it.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ParallaxBack {
}
