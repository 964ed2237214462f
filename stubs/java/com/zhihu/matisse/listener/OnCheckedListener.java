// stand-in for Matisse's OnCheckedListener (com.zhihu.matisse, not served by Maven Central)
package com.zhihu.matisse.listener;

/**
 * Told when the "original image" switch of the picker changes.
 */
public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
