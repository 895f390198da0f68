package com.landalio.android;

import android.widget.EditText;

/**
 * Given by the host app to name its fields and decide which are monitored. A null answer leaves
 * the decision to the FieldPolicy's lists.
 */
public interface ILandaLioFieldCallback {
    Boolean shouldBeMonitored(EditText editText);

    String getFieldName(EditText editText);

    String getFieldType(EditText editText);
}
