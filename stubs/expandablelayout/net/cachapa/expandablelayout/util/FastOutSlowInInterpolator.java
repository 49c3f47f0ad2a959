/*
 * Stand-in for net.cachapa ExpandableLayout 2.9.x: the fast-out, slow-in easing curve that the app
 * gives to its expandable layouts, here the support library's.
 */
package net.cachapa.expandablelayout.util;

public class FastOutSlowInInterpolator extends android.support.v4.view.animation.FastOutSlowInInterpolator {
}
