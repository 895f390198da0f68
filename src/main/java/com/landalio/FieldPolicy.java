/*
 * Carries one screen's field monitoring settings: a callback, three sets of resource names for
 * ignored, masked and normal fields, and three switches, each read back through a getter. The sets
 * are kept as given, so later changes by the caller show through the getters.
 */
package com.landalio;

import com.landalio.android.ILandaLioFieldCallback;

import java.util.Set;

/**
 * How the fields of a screen are monitored: which resource names are ignored, masked or normal,
 * and whether field names keep an id suffix.
 */
public class FieldPolicy {
    private final ILandaLioFieldCallback fieldCallback;
    private final Set<String> ignoredFields;
    private final Set<String> maskedFields;
    private final Set<String> normalFields;
    private final boolean listenHierarchyChanges;
    private final boolean removeSuffix;
    private final boolean anonymousMaskedCollection;

    /**
     * No argument is checked or copied; a null set stays null and reaches whoever calls its
     * getter.
     */
    public FieldPolicy(ILandaLioFieldCallback fieldCallback, Set<String> ignoredFields, Set<String> maskedFields,
                       Set<String> normalFields, boolean listenHierarchyChanges, boolean removeSuffix,
                       boolean anonymousMaskedCollection) {
        this.fieldCallback = fieldCallback;
        this.ignoredFields = ignoredFields;
        this.maskedFields = maskedFields;
        this.normalFields = normalFields;
        this.listenHierarchyChanges = listenHierarchyChanges;
        this.removeSuffix = removeSuffix;
        this.anonymousMaskedCollection = anonymousMaskedCollection;
    }

    public ILandaLioFieldCallback getFieldCallback() {
        return fieldCallback;
    }

    public Set<String> getIgnoredFields() {
        return ignoredFields;
    }

    public Set<String> getMaskedFields() {
        return maskedFields;
    }

    public Set<String> getNormalFields() {
        return normalFields;
    }

    public boolean listenHierarchyChanges() {
        return listenHierarchyChanges;
    }

    public boolean removeSuffix() {
        return removeSuffix;
    }

    public boolean isAnonymousMaskedCollection() {
        return anonymousMaskedCollection;
    }
}
