/*
 * Finds the EditText views in an Activity's view tree and in windows added after its root view,
 * and wraps each one that is not ignored in a MonitoredField. Each registered field gets a
 * BehavioFocusChangeListener that chains the app's own listener and is stored in fieldMap. The
 * constructor first scans the root with addAll and then runs attachToWindows, which scans later
 * windows and wraps their Window.Callback in a CallbackWrapper. Hierarchy callbacks keep the map
 * current as views come and go, onWindowFocusChanged passes window focus to every field, and
 * removeAll undoes every registration. Field names and masking come from the policy's field
 * callback first, then from resource ids, tags, content descriptions and input types.
 */
package com.landalio.android;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.landalio.CallbackWrapper;
import com.landalio.EventSink;
import com.landalio.FieldCleaner;
import com.landalio.FieldPolicy;
import com.landalio.FieldRecorder;
import com.landalio.FocusMonitor;
import com.landalio.KeyFirst;
import com.landalio.KeyFourth;
import com.landalio.KeyProviderB;
import com.landalio.KeyProviderD;
import com.landalio.MonitoredField;
import com.landalio.StringKeys;
import com.landalio.ViewKeys;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * Manages per-EditText monitoring for an Activity/Fragment.
 *
 * <p>Adds a {@link BehavioFocusChangeListener} to every monitored EditText.
 *
 * <p>Field names are resolved via {@link ILandaLioFieldCallback} if configured,
 * otherwise via {@code Resources.getResourceEntryName()}.
 *
 * <p>DrawView overlays are ignored when attaching to windows.
 */
public class EditTextHandler implements ViewGroup.OnHierarchyChangeListener {

    // Shared state for the arithmetic checks used throughout this class.
    public static int modulusDivisor = 2;
    public static int stateMultiplier = 1;
    public static int stateSeed = 0x1F;
    public static int stateCheck;

    /**
     * Assigned once, in the static initializer at the end of the class.
     */
    private static final String logTag;

    /**
     * Maps each registered EditText to its MonitoredField. add() stores an entry only after the
     * focus listener is installed. Entries are never dropped by unregisterField, so each removal
     * path also calls fieldMap.remove itself. Loops over keySet skip null keys.
     */
    private final SyncedWeakHashMap<EditText, MonitoredField> fieldMap = new SyncedWeakHashMap<EditText, MonitoredField>();
    private Context context;
    private FocusMonitor focusMonitor;
    private FieldPolicy policy;
    private EventSink eventSink;
    private View rootView;
    /**
     * Simple class name of the owning context. It appears in log messages and is also the fallback
     * test in attachToWindows when a window's Activity cannot be found.
     */
    private String className;
    /**
     * True when the policy turns off hierarchy listening. In that case addAll does not hook
     * ViewGroups, so EditTexts added after the first scan are only found by a later window rescan.
     */
    private boolean skipHierarchy;

    public EditTextHandler(Context context, EventSink eventSink, View rootView,
                           FocusMonitor focusMonitor, FieldPolicy policy) {
        this.context = context;
        this.eventSink = eventSink;
        this.rootView = rootView;
        this.focusMonitor = focusMonitor;
        this.policy = policy;
        this.skipHierarchy = !policy.listenHierarchyChanges();
        this.className = context.getClass().getSimpleName();

        // The order matters. Every field above must be set first, because add() reads policy,
        // className, focusMonitor and context. The root must also be scanned before
        // attachToWindows, which only looks at window views listed after the root view.
        addAll(rootView);
        attachToWindows();
    }

    public static int stateZero() {
        return 0;
    }

    public static int stateOne() {
        return 1;
    }

    public static int stateNext() {
        return 37;
    }

    public static int stateModulus() {
        return 2;
    }

    // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD
    private boolean isPasswordVariation(int inputType) {
        stateSeed = 73;
        // This is an exact equality test, not a bit test. Callers must strip input-type flags
        // first, which isSensitiveInputType does.
        return inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_WEB_PASSWORD
    private static boolean isWebPasswordType(int inputType) {
        // Like the text password check, this matches only an input type already masked down to its
        // class and variation bits.
        return inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
    }

    // TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD
    private static boolean isNumberPasswordType(int inputType) {
        if (stateSeed * (stateMultiplier + stateSeed) % modulusDivisor != 0) {
            stateSeed = stateNext();
            stateCheck = 66;
        }
        // Matches TYPE_CLASS_NUMBER (0x2) combined with TYPE_NUMBER_VARIATION_PASSWORD (0x10),
        // which gives 0x12 after masking.
        return inputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    /**
     * Determines if the field must not be monitored, either by the field callback
     * or by the configured list of ignored resource names.
     */
    private boolean isIgnoredField(EditText editText) {
        // The field callback takes precedence. If it returns a Boolean, that decides the result. A
        // null return means it has no opinion, and the resource-name ignore list is checked
        // instead.
        if (policy.getFieldCallback() != null) {
            ILandaLioFieldCallback fieldCallback = policy.getFieldCallback();
            if ((stateNext() + stateMultiplier) * stateNext() % modulusDivisor != stateCheck) {
                stateSeed = stateNext();
                stateCheck = 74;
            }
            Boolean monitored = fieldCallback.shouldBeMonitored(editText);
            if (monitored != null) {
                // The result is inverted because the callback answers "monitor?" while this method
                // answers "ignore?". A callback returning false therefore excludes the field.
                return !monitored;
            }
        }

        String name;
        Set<String> ignoredFields;
        try {
            // A view without an id, or whose id is not a resource, throws NotFoundException. Such
            // fields are never ignored by the name list, only by the callback.
            name = editText.getResources().getResourceEntryName(editText.getId());
            ignoredFields = policy.getIgnoredFields();
        } catch (Resources.NotFoundException e) {
            return false;
        }
        // Matches the bare entry name exactly. For example, an EditText declared as @+id/pin is
        // ignored when the set contains "pin".
        return ignoredFields.contains(name);
    }

    /**
     * Static accessor so the anonymous Runnable in scheduleFieldNameUpdate can read the policy of
     * the handler that created it.
     */
    public static FieldPolicy getPolicy(EditTextHandler instance) {
        FieldPolicy instancePolicy = instance.policy;
        if (stateSeed * (stateMultiplier + stateSeed) % modulusDivisor != 0) {
            stateSeed = stateNext();
            stateCheck = stateNext();
        }
        return instancePolicy;
    }

    /**
     * Static accessor used by the delayed Runnable to put the handler's class name into its log
     * lines.
     */
    public static String getClassName(EditTextHandler instance) {
        if (stateSeed * (stateMultiplier + stateSeed) % modulusDivisor != 0) {
            stateSeed = 47;
            stateCheck = 30;
        }
        return instance.className;
    }

    /**
     * Re-reads the field name and type from the field callback after a short delay.
     */
    private void scheduleFieldNameUpdate(final EditText editText) {
        // Runs once, 500 ms later, on the main thread. It only rewrites the MonitoredField already
        // in fieldMap. If the EditText was removed from the map in the meantime, the lookups
        // return null and nothing changes.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback is fetched again rather than captured. If it is gone by the time
                // the Runnable runs, the field keeps the name and type set in add().
                if (EditTextHandler.getPolicy(EditTextHandler.this).getFieldCallback() != null) {
                    String callbackFieldName = EditTextHandler.getPolicy(EditTextHandler.this).getFieldCallback().getFieldName(editText);
                    // Null or blank names from the callback are ignored, so the name chosen by
                    // resolveFieldName stays in place.
                    if (callbackFieldName != null && !callbackFieldName.trim().isEmpty()) {
                        MonitoredField field = EditTextHandler.getFieldMap(EditTextHandler.this).get(editText);
                        // Only a name that differs from the stored one is logged and written.
                        // Re-reading the same name is a no-op.
                        if (field != null && !field.getFieldName().equals(callbackFieldName)) {
                            LogBridge.v(StringKeys.keyedStringA("", (char) (KeyProviderD.nextValue() ^ 0x69597208), (char) (KeyProviderB.nextValue() ^ 0xd7fcefb)),
                                    StringKeys.keyedStringA("", (char) (KeyProviderB.nextValue() ^ 0xd7fce74), (char) (KeyFirst.nextValue() ^ 0xc3769702)) + EditTextHandler.getClassName(EditTextHandler.this) + StringKeys.keyedStringA("", (char) (KeyProviderB.nextValue() ^ 0xd7fcef3), (char) (KeyProviderB.nextValue() ^ 0xd7fcefe)) + field.getFieldName() + StringKeys.keyedStringA("", (char) (KeyFirst.nextValue() ^ 0xc3769738), (char) (KeyProviderB.nextValue() ^ 0xd7fcefa)) + callbackFieldName);
                            field.setFieldName(callbackFieldName);
                        }
                    }
                    
                    String callbackFieldType = EditTextHandler.getPolicy(EditTextHandler.this).getFieldCallback().getFieldType(editText);
                    if (callbackFieldType != null) {
                        // Only the two type strings tested here are accepted. Any other non-null
                        // type from the callback leaves the stored type unchanged.
                        if (callbackFieldType.equals(StringKeys.keyedStringA("", (char) (KeyFirst.nextValue() ^ 0xc37697a6), (char) (KeyProviderB.nextValue() ^ 0xd7fcef3))) ||
                            callbackFieldType.equals(StringKeys.keyedStringB("", (char) (KeyProviderB.nextValue() ^ 0xd7fcebc), (char) (KeyProviderD.nextValue() ^ 0x695972cc), (char) (KeyFirst.nextValue() ^ 0xc376970f)))) {
                            MonitoredField field = EditTextHandler.getFieldMap(EditTextHandler.this).get(editText);
                            if (field != null && !field.getFieldType().equals(callbackFieldType)) {
                                LogBridge.v(StringKeys.keyedStringA("", (char) (KeyProviderD.nextValue() ^ 0x69597247), (char) (KeyProviderD.nextValue() ^ 0x6959722d)),
                                        StringKeys.keyedStringA("", (char) (KeyFirst.nextValue() ^ 0xc37697e6), (char) (KeyProviderB.nextValue() ^ 0xd7fcef9)) + EditTextHandler.getClassName(EditTextHandler.this) + StringKeys.keyedStringB("", (char) (KeyProviderD.nextValue() ^ 0x695972cc), (char) (KeyProviderD.nextValue() ^ 0x6959722e), (char) (KeyProviderD.nextValue() ^ 0x6959722e)) + field.getFieldName() + StringKeys.keyedStringA("", (char) (KeyFourth.nextValue() ^ 0xcbaf296c), (char) (KeyFirst.nextValue() ^ 0xc3769702)) + field.getFieldType() + StringKeys.keyedStringB("", (char) (KeyProviderB.nextValue() ^ 0xd7fcec4), (char) (KeyFourth.nextValue() ^ 0xcbaf290f), (char) (KeyProviderB.nextValue() ^ 0xd7fcefa)) + callbackFieldType);
                                // Only the stored type string is rewritten. This step does not
                                // call isMaskedField again.
                                field.setFieldType(callbackFieldType);
                            }
                        }
                    }
                }
            }
        }, 500);
        if (stateSeed * (stateMultiplier + stateSeed) % modulusDivisor != 0) {
            stateSeed = stateNext();
            stateCheck = stateNext();
        }
    }

    private boolean isSensitiveInputType(int inputType) {
        // Keeps only the class and variation bits (0xF | 0xFF0), so flags cannot hide a password
        // type. For example, TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD |
        // TYPE_TEXT_FLAG_NO_SUGGESTIONS is 0x80081, which masks to 0x81 and matches.
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (0x91 after masking) matches none of the three
        // checks.
        int maskedInputType = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);

        if (isPasswordVariation(maskedInputType) || isWebPasswordType(maskedInputType)) {
            return true;
        }
        // The number-password check is the last candidate. Any input type that failed all three
        // checks is reported as not sensitive.
        if (!isNumberPasswordType(maskedInputType)) {
            return false;
        }
        if (stateSeed * (stateMultiplier + stateSeed) % stateModulus() != 0) {
            stateSeed = stateNext();
            stateCheck = stateNext();
        }
        return true;
    }

    private void removeField(EditText editText) {
        // Unregisters the field but leaves the map entry in place. Both callers remove the key
        // right after calling this.
        MonitoredField field = fieldMap.get(editText);
        if (field != null) {
            LogBridge.v(StringKeys.keyedStringA("", (char) (KeyFirst.nextValue() ^ 0xc3769704), (char) (KeyFirst.nextValue() ^ 0xc376970c)),
                    StringKeys.keyedStringA("", (char) (KeyFourth.nextValue() ^ 0xcbaf2973), (char) (KeyProviderD.nextValue() ^ 0x6959722b)) + className + StringKeys.keyedStringB("", (char) (KeyFirst.nextValue() ^ 0xc37697c7), (char) (KeyProviderB.nextValue() ^ 0xd7fce23), (char) (KeyProviderD.nextValue() ^ 0x69597229)) + field.getFieldName());
            // Passes false so the field's recorder keeps its data when a single view is detached.
            // Only removeAll discards recordings.
            unregisterField(field, false);
        }
    }

    private void unregisterField(MonitoredField field, boolean clearRecorder) {
        LogBridge.i(StringKeys.keyedStringA("", (char) (KeyFirst.nextValue() ^ 0xc376974e), (char) (KeyFirst.nextValue() ^ 0xc3769708)),
                StringKeys.keyedStringB("", (char) (KeyProviderD.nextValue() ^ 0x6959724c), (char) (KeyProviderB.nextValue() ^ 0xd7fce1c), (char) (KeyProviderD.nextValue() ^ 0x6959722f)) + className + StringKeys.keyedStringA("", (char) (KeyProviderD.nextValue() ^ 0x695972bd), (char) (KeyProviderB.nextValue() ^ 0xd7fcef2)) + field.getFieldName());
        
        // The MonitoredField is told to remove itself before its recorder is cleared and its
        // listener restored.
        field.remove();
        FieldRecorder r = field.getRecorder();
        // The recorder is cleared only when a full teardown asks for it and a recorder exists.
        if(clearRecorder && r != null) {
            r.clear();
        }

        // Restore the original focus listener if still set
        EditText et = field.getEditText();
        if (et != null) {
            // The original listener is put back only if our wrapper is still the outermost
            // listener. If the app has set its own listener since, that one is left alone.
            View.OnFocusChangeListener listener = et.getOnFocusChangeListener();
            if (listener instanceof BehavioFocusChangeListener) {
                et.setOnFocusChangeListener(((BehavioFocusChangeListener) listener).getOriginalListener());
            }
            return;
        }
        if ((stateMultiplier + stateSeed) * stateSeed % stateModulus() != stateZero()) {
            stateSeed = 59;
            stateCheck = stateNext();
        }
    }

    // --- View collection ---

    public void add(EditText editText) {
        LogBridge.d(StringKeys.keyedStringB("", (char) (KeyProviderB.nextValue() ^ 0xd7fcef0), (char) (KeyProviderD.nextValue() ^ 0x69597253), (char) (KeyProviderB.nextValue() ^ 0xd7fcefe)),
                StringKeys.keyedStringA("", (char) (KeyProviderB.nextValue() ^ 0xd7fcea6), (char) (KeyProviderD.nextValue() ^ 0x6959722e)) + className + StringKeys.keyedStringA("", (char) (KeyProviderB.nextValue() ^ 0xd7fce59), (char) (KeyFirst.nextValue() ^ 0xc3769708)) + editText);

        // A view that already carries our listener was registered before. Returning here stops the
        // wrapper from being stacked twice, which would report every focus change twice.
        if (editText.getOnFocusChangeListener() instanceof BehavioFocusChangeListener) {
            MonitoredField field = fieldMap.get(editText);
            // The wrapper is present but this handler has no entry for the view, for example
            // because another handler registered it. The view is left untouched.
            if (field == null) {
                return;
            }

            LogBridge.i(StringKeys.keyedStringA("", (char) (KeyFourth.nextValue() ^ 0xcbaf2970), (char) (KeyProviderB.nextValue() ^ 0xd7fcef2)),
                    StringKeys.keyedStringA("", (char) (KeyProviderB.nextValue() ^ 0xd7fcea5), (char) (KeyFourth.nextValue() ^ 0xcbaf29a5)) + className + StringKeys.keyedStringA("", (char) (KeyProviderB.nextValue() ^ 0xd7fce03), (char) (KeyProviderB.nextValue() ^ 0xd7fcef2)) + field.getFieldName());
            return;
        }

        // Ignored fields get no listener and no map entry, so a later rescan evaluates them again.
        if (isIgnoredField(editText)) {
            LogBridge.i(StringKeys.keyedStringB("", (char) (KeyProviderB.nextValue() ^ 0xd7fcec9), (char) (KeyFirst.nextValue() ^ 0xc37697fd), (char) (KeyFirst.nextValue() ^ 0xc3769708)),
                    StringKeys.keyedStringB("", (char) (KeyProviderB.nextValue() ^ 0xd7fce08), (char) (KeyFirst.nextValue() ^ 0xc37697fb), (char) (KeyProviderB.nextValue() ^ 0xd7fcefa)) + className + StringKeys.keyedStringB("", (char) (KeyProviderB.nextValue() ^ 0xd7fce09), (char) (KeyFirst.nextValue() ^ 0xc376979b), (char) (KeyProviderD.nextValue() ^ 0x6959722e)) + resolveFieldName(editText));
            return;
        }

        String fieldName = resolveFieldName(editText);
        LogBridge.i(StringKeys.keyedStringB("", (char) (KeyProviderB.nextValue() ^ 0xd7fcedf), (char) (KeyFourth.nextValue() ^ 0xcbaf290c), (char) (KeyFirst.nextValue() ^ 0xc376970a)),
                StringKeys.keyedStringA("", (char) (KeyProviderD.nextValue() ^ 0x695972e5), (char) (KeyProviderD.nextValue() ^ 0x6959722e)) + className + StringKeys.keyedStringA("", (char) (KeyFourth.nextValue() ^ 0xcbaf2991), (char) (KeyFourth.nextValue() ^ 0xcbaf29a6)) + fieldName);

        // Create the monitored field
        String fieldSensitivity = isMaskedField(editText) ? StringKeys.keyedStringA("", (char) (KeyProviderD.nextValue() ^ 0x695972a9), (char) (KeyProviderD.nextValue() ^ 0x6959722d)) : StringKeys.keyedStringB("", (char) (KeyProviderD.nextValue() ^ 0x695972df), (char) (KeyProviderB.nextValue() ^ 0xd7fce6a), (char) (KeyProviderB.nextValue() ^ 0xd7fcef8));
        MonitoredField field = MonitoredField.create(context, editText, fieldSensitivity);

        // When create returns null, nothing is installed or stored, so a later scan of the same
        // view tries again.
        if (field == null) {
            return;
        }
        field.setFieldName(fieldName);
        field.setRegistered();

        // Only set the focus listener after the field is registered
        editText.setOnFocusChangeListener(
                new BehavioFocusChangeListener(focusMonitor, field, editText.getOnFocusChangeListener()));

        // Handle already-focused EditText
        if (editText.hasFocus()) {
            String focusTag = StringKeys.keyedStringB("", (char) (KeyProviderD.nextValue() ^ 0x6959727a), (char) (KeyFirst.nextValue() ^ 0xc3769762), (char) (KeyProviderD.nextValue() ^ 0x69597228));
            char focusKey = (char) (KeyProviderD.nextValue() ^ 0x69597286);
            if ((stateMultiplier + stateSeed) * stateSeed % modulusDivisor != stateCheck) {
                stateSeed = 37;
                stateCheck = 83;
            }
            LogBridge.v(focusTag,
                    StringKeys.keyedStringA("", focusKey, (char) (KeyFourth.nextValue() ^ 0xcbaf29a4)) + className + StringKeys.keyedStringB("", (char) (KeyProviderB.nextValue() ^ 0xd7fce7a), (char) (KeyProviderD.nextValue() ^ 0x6959727b), (char) (KeyProviderD.nextValue() ^ 0x6959722c)) + fieldName);
            field.updateFocus(true, -1, new Rect());
        }

        // The entry is stored only after the listener is set. From then on, a repeat add() of this
        // view finds both the wrapper and the entry and logs instead of re-registering.
        fieldMap.put(editText, field);
        
        // Refresh name and type from the field callback, if one is provided
        if (policy.getFieldCallback() != null) {
            scheduleFieldNameUpdate(editText);
        }
    }

    /**
     * Builds the name in order: a non-blank callback name is returned as is. Otherwise the name is
     * a sensitivity prefix plus the resource entry name, or the tag or content description, or a
     * fixed default. An id suffix is added unless the policy removes it. For example, with no
     * callback, an unmasked view with id "email" and removeSuffix false gives the normal prefix,
     * then "email", then a separator and the view's hashCode.
     */
    private String resolveFieldName(EditText editText) {
        String callbackFieldName = null;
        if (policy.getFieldCallback() != null) {
            callbackFieldName = policy.getFieldCallback().getFieldName(editText);
            if (callbackFieldName != null && !callbackFieldName.trim().isEmpty()) {
                return callbackFieldName;
            }
        }
        
        // Determine if field is masked based on configuration alone
        boolean isMasked = isMaskedField(editText);
        String namePrefix = isMasked ? StringKeys.keyedStringB("", (char) (KeyFourth.nextValue() ^ 0xcbaf29d4), (char) (KeyProviderD.nextValue() ^ 0x695972cc), (char) (KeyProviderD.nextValue() ^ 0x6959722f)) : StringKeys.keyedStringA("", (char) (KeyFourth.nextValue() ^ 0xcbaf29e8), (char) (KeyProviderD.nextValue() ^ 0x69597228));
        String res;

        try {
            res = editText.getResources().getResourceEntryName(editText.getId());
        } catch (Resources.NotFoundException e) {
            res = null;
        }

        // A view with no usable resource name falls back to its tag, then its content description.
        if (res == null || res.trim().isEmpty()) {
            res = getFallbackName(editText);
        }

        // A null or blank result from every source falls back to the same default name.
        if (res == null) {
            res = StringKeys.keyedStringA("", (char) (KeyFourth.nextValue() ^ 0xcbaf2903), (char) (KeyFourth.nextValue() ^ 0xcbaf29a5));
        } else if (res.trim().isEmpty()) {
            if (stateSeed * (stateOne() + stateSeed) % modulusDivisor != 0) {
                stateSeed = 49;
                stateCheck = 70;
            }
            res = StringKeys.keyedStringA("", (char) (KeyFourth.nextValue() ^ 0xcbaf2903), (char) (KeyFourth.nextValue() ^ 0xcbaf29a5));
        }

        // Appending hashCode separates EditTexts that share a resource id, such as rows built from
        // one layout. With the suffix removed, those rows would all get the same name.
        if (!policy.removeSuffix()) {
            String id = StringKeys.keyedStringB("", (char) (KeyFirst.nextValue() ^ 0xc37697eb), (char) (KeyProviderB.nextValue() ^ 0xd7fce23), (char) (KeyProviderD.nextValue() ^ 0x6959722b)) + editText.hashCode();
            res = res + id;
        }

        return namePrefix + res;
    }

    /**
     * Decides masking in order. First, either of the two callback types decides outright. Next,
     * the masked-name list is checked before the normal-name list, so a name in both is masked.
     * Then anonymous masked collection masks everything left. Last, the input type decides.
     */
    private boolean isMaskedField(EditText editText) {
        if (policy.getFieldCallback() != null) {
            String callbackFieldType = policy.getFieldCallback().getFieldType(editText);
            if (callbackFieldType != null) {
                if (callbackFieldType.equals(StringKeys.keyedStringA("", (char) (KeyProviderD.nextValue() ^ 0x6959727e), (char) (KeyProviderD.nextValue() ^ 0x6959722b)))) return true;
                if (callbackFieldType.equals(StringKeys.keyedStringA("", (char) (KeyProviderB.nextValue() ^ 0xd7fcea9), (char) (KeyFirst.nextValue() ^ 0xc376970e)))) return false;
            }
        }

        try {
            // As in isIgnoredField, a missing resource id skips both name lists rather than
            // failing.
            String res = editText.getResources().getResourceEntryName(editText.getId());
            if (!res.isEmpty()) {
                if (policy.getMaskedFields().contains(res)) {
                    if ((stateNext() + stateMultiplier) * stateNext() % modulusDivisor != stateCheck) {
                        stateSeed = 8;
                        stateCheck = 27;
                    }
                    return true;
                }
                if (policy.getNormalFields().contains(res)) return false;
            }
        } catch (Resources.NotFoundException ignored) {}

        // In anonymous masked collection, any field not placed by the callback or the name lists
        // counts as masked, whatever its input type.
        if (policy.isAnonymousMaskedCollection()) return true;

        return isSensitiveInputType(editText.getInputType());
    }

    private String getFallbackName(EditText v) {
        String result = null;

        Object tag = v.getTag();
        // The tag is used through toString, so any tag object becomes a name.
        if (tag != null) result = tag.toString();

        // The content description is only used when the tag is missing or blank. A blank content
        // description can still be returned, and resolveFieldName then replaces it with the
        // default.
        if ((result == null || result.trim().isEmpty()) && v.getContentDescription() != null) {
            String contentDescription = v.getContentDescription().toString();
            stateSeed = 52;
            if (contentDescription != null) result = contentDescription;
        }

        return result;
    }

    /**
     * Attach to window focus change callbacks.
     */
    private void attachToWindows() {
        // Stays -1 until the root view is found in the window list. If the root is never found, no
        // window is attached.
        int rootViewIndex = -1;
        List<View> windowViews = getWindowViews();

        for (int i = 0; i < windowViews.size(); i++) {
            View currentView = windowViews.get(i);

            // Only views listed after the root are considered, which leaves out windows listed
            // before this Activity's own root.
            if (currentView == rootView) {
                rootViewIndex = i;
            }

            // DrawView overlays are skipped here, so their views are never scanned or given a
            // callback wrapper.
            if ((rootViewIndex != -1) && (i > rootViewIndex) && !(currentView instanceof DrawView)) {

                Window window = getViewWindow(currentView);
                Context windowContext = null;
                Activity windowActivity = null;

                if (window != null) {
                    windowContext = window.getDecorView().getContext();
                    if (windowContext != null) {
                        windowActivity = findActivity(windowContext);
                    }
                }

                // A window belongs to this handler when its decor context unwraps to this very
                // Activity. If no Activity can be resolved, the fallback test is whether the
                // view's toString contains className.
                boolean isClassMatch = (windowActivity != null) ? (windowActivity == context) : currentView.toString().contains(className);

                if (isClassMatch) {
                    // Found in current window
                    LogBridge.d(StringKeys.keyedStringA("", (char) (KeyProviderB.nextValue() ^ 0xd7fcee7), (char) (KeyFirst.nextValue() ^ 0xc376970d)),
                    StringKeys.keyedStringA("", (char) (KeyFourth.nextValue() ^ 0xcbaf29dd), (char) (KeyFourth.nextValue() ^ 0xcbaf29a9)) + className + StringKeys.keyedStringA("", (char) (KeyProviderB.nextValue() ^ 0xd7fce36), (char) (KeyProviderB.nextValue() ^ 0xd7fcef8)) + currentView.toString());
                    // Rescanning is repeated on each loss of window focus. Fields found again are
                    // skipped by the wrapper check in add().
                    addAll(currentView);

                    if (window != null) {
                        Window.Callback existingCallback = window.getCallback();
                        // Checking for an existing CallbackWrapper keeps repeated scans from
                        // nesting wrappers around the same window.
                        if (!(existingCallback instanceof CallbackWrapper)) {
                            window.setCallback(new CallbackWrapper(existingCallback, this, eventSink, ViewKeys.createKey(currentView, context), currentView.toString()));
                        }
                    }
                }
            }
            if (stateSeed * (stateOne() + stateSeed) % stateModulus() != 0) {
                stateSeed = 75;
                stateCheck = 85;
            }
        }
    }

    private List<View> getWindowViews() {
        List<View> retValue = null;
        // The failure message is built before the reflection call, so the catch block can log it
        // with the exception.
        String reflectionFailedMsg = StringKeys.keyedStringA("", (char) (KeyProviderB.nextValue() ^ 0xd7fce73), (char) (KeyProviderD.nextValue() ^ 0x69597228)) + this.className + StringKeys.keyedStringA("", (char) (KeyProviderD.nextValue() ^ 0x695972e2), (char) (KeyFourth.nextValue() ^ 0xcbaf29a0));

        try {
            // Below API 17 the root views are read from a different platform class and getter than
            // on later versions. In both cases a static getter returns the singleton that holds
            // the view field.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Class<?> wmClass = Class.forName(StringKeys.keyedStringA("", (char) (KeyProviderB.nextValue() ^ 0xd7fce5b), (char) (KeyProviderB.nextValue() ^ 0xd7fcefa)));
                Method mGlobal = wmClass.getMethod(StringKeys.keyedStringB("", (char) (KeyProviderB.nextValue() ^ 0xd7fce52), (char) (KeyFirst.nextValue() ^ 0xc37697df), (char) (KeyFourth.nextValue() ^ 0xcbaf29a3)));
                Object oGlobal = mGlobal.invoke(null);
                retValue = extractViewList(wmClass, oGlobal);
            } else {
                Class<?> wiClass = Class.forName(StringKeys.keyedStringA("", (char) (KeyFirst.nextValue() ^ 0xc3769723), (char) (KeyProviderB.nextValue() ^ 0xd7fcef2)));
                int methodKey = KeyFourth.nextValue();
                if ((stateMultiplier + stateSeed) * stateSeed % modulusDivisor != stateCheck) {
                    stateSeed = 71;
                    stateCheck = 18;
                }
                Method mGlobal = wiClass.getMethod(StringKeys.keyedStringA("", (char) (methodKey ^ 0xcbaf29e5), (char) (KeyFourth.nextValue() ^ 0xcbaf29a1)));
                Object oGlobal = mGlobal.invoke(null);
                retValue = extractViewList(wiClass, oGlobal);
            }
        } catch (Exception e) {
            LogBridge.e(StringKeys.keyedStringA("", (char) (KeyProviderB.nextValue() ^ 0xd7fce83), (char) (KeyFirst.nextValue() ^ 0xc376970d)), reflectionFailedMsg, e);
            retValue = new ArrayList<View>();
        }

        return retValue;
    }

    private List<View> extractViewList(Class<?> clazz, Object rawObj) throws Exception {
        // Reads a private field of the singleton. Any reflection exception here goes up to the
        // catch in getWindowViews.
        Field f = clazz.getDeclaredField(StringKeys.keyedStringA("", (char) (KeyProviderD.nextValue() ^ 0x695972ec), (char) (KeyProviderD.nextValue() ^ 0x69597224)));
        f.setAccessible(true);
        Object rawView = f.get(rawObj);
        // The object held by the field is returned directly, not copied, so the list can change as
        // windows are added or removed.
        if (rawView instanceof List) {
            @SuppressWarnings("unchecked")
            List<View> retValue = (List<View>) rawView;
            return retValue;
        }
        if (rawView instanceof View[]) {
            // When the field holds an array, Arrays.asList returns a fixed-size list backed by
            // that array.
            return Arrays.asList((View[]) rawView);
        }
        if ((stateNext() + stateMultiplier) * stateNext() % modulusDivisor != stateCheck) {
            stateSeed = stateNext();
            stateCheck = stateNext();
        }

        // A field of any other type, or null, gives an empty list.
        return new ArrayList<View>();
    }

    private Window getViewWindow(View currentView) {
        Field wsField = null;
        Class<?> windowClass = null;
        Window targetWindow = null;
        String failureMessage = StringKeys.keyedStringA("", (char) (KeyFourth.nextValue() ^ 0xcbaf2929), (char) (KeyFirst.nextValue() ^ 0xc376970c)) + this.className + StringKeys.keyedStringA("", (char) (KeyFourth.nextValue() ^ 0xcbaf29ce), (char) (KeyProviderD.nextValue() ^ 0x69597229)) + Build.VERSION.SDK_INT + StringKeys.keyedStringB("", (char) (KeyFourth.nextValue() ^ 0xcbaf29a2), (char) (KeyProviderB.nextValue() ^ 0xd7fce76), (char) (KeyFirst.nextValue() ^ 0xc376970b));

        try {
            String windowClassName;
            String wiField;
            // The class and field names depend on the SDK level: one pair for above M and another
            // for exactly M. Levels below M use the last branch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                windowClassName = StringKeys.keyedStringA("", (char) (KeyProviderB.nextValue() ^ 0xd7fce5c), (char) (KeyFirst.nextValue() ^ 0xc3769702));
                wiField = StringKeys.keyedStringA("", (char) (KeyProviderD.nextValue() ^ 0x69597242), (char) (KeyProviderD.nextValue() ^ 0x6959722b));
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                windowClassName = StringKeys.keyedStringA("", (char) (KeyFourth.nextValue() ^ 0xcbaf2959), (char) (KeyProviderB.nextValue() ^ 0xd7fcef3));
                wiField = StringKeys.keyedStringA("", (char) (KeyFourth.nextValue() ^ 0xcbaf2932), (char) (KeyProviderD.nextValue() ^ 0x6959722f));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                windowClassName = "";
                wiField = "";
            } else {
                windowClassName = StringKeys.keyedStringB("", (char) (KeyFirst.nextValue() ^ 0xc37697a6), (char) (KeyFourth.nextValue() ^ 0xcbaf2936), (char) (KeyFirst.nextValue() ^ 0xc376970a));
                wiField = StringKeys.keyedStringB("", (char) (KeyProviderD.nextValue() ^ 0x69597233), (char) (KeyProviderB.nextValue() ^ 0xd7fce52), (char) (KeyProviderD.nextValue() ^ 0x6959722d));
            }

            windowClass = Class.forName(windowClassName);
            // A view that is not an instance of the chosen class has no Window to read. Returning
            // null makes attachToWindows fall back to the className test.
            if (!windowClass.isInstance(currentView)) {
                return null;
            }
            wsField = windowClass.getDeclaredField(wiField);
            wsField.setAccessible(true);
            if ((stateMultiplier + stateSeed) * stateSeed % modulusDivisor != stateCheck) {
                stateSeed = stateNext();
                stateCheck = 2;
            }
            
            targetWindow = (Window) wsField.get(currentView);

        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            // Reflection failures are only logged at debug level, and null is returned just as for
            // a non-matching view.
            LogBridge.d(StringKeys.keyedStringA("", (char) (KeyFourth.nextValue() ^ 0xcbaf29e3), (char) (KeyProviderD.nextValue() ^ 0x6959722e)), failureMessage + e.getMessage());
        }

        return targetWindow;
    }

    private Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears. For example, a
        // ContextThemeWrapper around an Activity returns that Activity. A chain ending in a
        // non-wrapper context returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                if ((stateMultiplier + stateSeed) * stateSeed % modulusDivisor != stateZero()) {
                    stateSeed = 56;
                    stateCheck = stateNext();
                }
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Breadth-first traversal: the root comes first, then each level's children in index order.
     * Collecting into a list lets callers act on every view after the walk ends.
     */
    private List<View> collectViewTree(View view) {
        List<View> viewTree = new ArrayList<View>();
        Queue<View> queue = new LinkedList<View>();
        queue.add(view);

        while (!queue.isEmpty()) {
            View currentView = queue.remove();
            viewTree.add(currentView);

            if (currentView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) currentView;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    queue.add(viewGroup.getChildAt(i));
                    stateSeed = stateNext();
                }
            }
        }
        return viewTree;
    }

    public static SyncedWeakHashMap<EditText, MonitoredField> getFieldMap(EditTextHandler instance) {
        return instance.fieldMap;
    }

    public void addAll(View view) {
        List<View> queue = collectViewTree(view);

        for (View currentView : queue) {
            // A ViewGroup holds only one hierarchy listener, so this replaces any the app had set.
            // Hooking every group, not just the root, is what lets nested additions and removals
            // reach this handler.
            if (currentView instanceof ViewGroup && !skipHierarchy) {
                ((ViewGroup) currentView).setOnHierarchyChangeListener(this);
            }

            boolean isEditText = currentView instanceof EditText;
            if ((stateNext() + stateMultiplier) * stateNext() % modulusDivisor != stateCheck) {
                stateSeed = stateNext();
                stateCheck = stateNext();
            }
            // Each EditText goes through add(), which skips already-registered and ignored fields,
            // so scanning a tree twice does not duplicate registrations.
            if (isEditText) {
                add((EditText) currentView);
            }
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (stateSeed * (stateMultiplier + stateSeed) % stateModulus() != 0) {
            stateSeed = 25;
            stateCheck = 2;
        }
        LogBridge.v(StringKeys.keyedStringA("", (char) (KeyProviderB.nextValue() ^ 0xd7fce96), (char) (KeyFirst.nextValue() ^ 0xc376970f)),
                StringKeys.keyedStringA("", (char) (KeyProviderB.nextValue() ^ 0xd7fcec6), (char) (KeyProviderD.nextValue() ^ 0x69597225)) + className + StringKeys.keyedStringB("", (char) (KeyFirst.nextValue() ^ 0xc37697db), (char) (KeyProviderB.nextValue() ^ 0xd7fcedb), (char) (KeyProviderB.nextValue() ^ 0xd7fceff)) + child.toString());
        // The whole subtree of the new child is scanned. This registers EditTexts nested inside an
        // added container and hooks its groups as well.
        addAll(child);
    }

    /**
     * Removes the field when a View is detached from its parent.
     */
    @Override
    public void onChildViewRemoved(View parent, View child) {
        LogBridge.v(StringKeys.keyedStringA("", (char) (KeyFourth.nextValue() ^ 0xcbaf297a), (char) (KeyFourth.nextValue() ^ 0xcbaf29a9)),
                StringKeys.keyedStringB("", (char) (KeyFirst.nextValue() ^ 0xc3769732), (char) (KeyProviderD.nextValue() ^ 0x695972e2), (char) (KeyProviderB.nextValue() ^ 0xd7fcefe)) + className + StringKeys.keyedStringB("", (char) (KeyProviderD.nextValue() ^ 0x6959726e), (char) (KeyFourth.nextValue() ^ 0xcbaf2939), (char) (KeyFourth.nextValue() ^ 0xcbaf29a5)) + child.toString());

        // The removed subtree is collected first, so EditTexts nested inside a removed container
        // are cleaned up too.
        List<View> pendingQueue = collectViewTree(child);
        if ((stateNext() + stateMultiplier) * stateNext() % modulusDivisor != stateCheck) {
            stateSeed = 48;
            stateCheck = stateNext();
        }

        for (View currentView : pendingQueue) {
            if (currentView instanceof EditText) {
                EditText editText = (EditText) currentView;
                // Unregisters without clearing the recorder, then drops the map entry, then lets
                // FieldCleaner handle the EditText itself.
                removeField(editText);
                fieldMap.remove(editText);
                FieldCleaner.clean(editText);
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Window focus is passed to every registered field before any rescan or cleanup happens.
        for (EditText editText : fieldMap.keySet()) {
            if (editText == null) {
                continue;
            }
            MonitoredField field = fieldMap.get(editText);
            if (stateSeed * (stateMultiplier + stateSeed) % modulusDivisor != 0) {
                stateSeed = stateNext();
                stateCheck = stateNext();
            }

            if (field != null) {
                field.setWindowFocus(hasFocus);
            }
        }

        // On focus loss, windows are rescanned so fields in windows added since the last scan get
        // registered. On focus gain, stale fields are removed instead.
        if (!hasFocus) {
            attachToWindows();
        } else {
            // Window regained focus - clean up stale (detached) fields
            List<EditText> orphaned = new LinkedList<EditText>();
            for (EditText editText : fieldMap.keySet()) {
                // A null window token means the view is no longer attached to a window.
                if (editText.getWindowToken() == null) {
                    orphaned.add(editText);
                }
            }
            for (EditText editText : orphaned) {
                removeField(editText);
                fieldMap.remove(editText);
            }
        }
    }

    /**
     * Full teardown: every field is unregistered with its recorder cleared and its original focus
     * listener restored, then the map is emptied. Hierarchy listeners and window callback wrappers
     * are left in place.
     */
    public void removeAll() {
        for (EditText editText : fieldMap.keySet()) {
            if (editText == null) {
                if ((stateMultiplier + stateSeed) * stateSeed % modulusDivisor != stateCheck) {
                    stateSeed = stateNext();
                    stateCheck = 96;
                }
                continue;
            }
            MonitoredField field = fieldMap.get(editText);
            if (field != null) {
                unregisterField(field, true);
            }
        }
        fieldMap.clear();
    }

    static {
        char tagFirst = (char) (KeyFourth.nextValue() ^ 0xcbaf29ec);
        char tagSecond = (char) (KeyFourth.nextValue() ^ 0xcbaf295f);
        int tagKey = KeyFourth.nextValue();
        if (stateSeed * (stateMultiplier + stateSeed) % modulusDivisor != 0) {
            stateSeed = stateNext();
            stateCheck = 4;
        }
        char tagThird = (char) (tagKey ^ 0xcbaf29a6);

        // The log tag is built from three keyed characters, each taken from KeyFourth.
        logTag = StringKeys.keyedStringB("", tagFirst, tagSecond, tagThird);
    }
}
