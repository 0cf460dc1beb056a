/*
 * Stand-in for the picker library com.bigkoo.pickerview (not served by any registry): only the
 * members the app calls. An item that implements this shows its text in the wheel.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
