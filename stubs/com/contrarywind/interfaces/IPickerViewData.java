// Stand-in for Android-PickerView's item interface (the library is not on Maven Central): the text
// a picker wheel shows for an item.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
