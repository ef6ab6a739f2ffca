/*
 * Binds a debug dialog's list of ad type strings, one row each, showing the type's name and
 * registering clicks on the row root. When the adapter's list equals the full default list of ad
 * types, the checkbox is hidden; otherwise it is shown, checked from the stored selection
 * preference parsed per ad key, and wired to an AdTypeCheckedListener holding this adapter and the
 * row's type.
 */
package com.elrobex.nightmode.bluelightfilter.ad.debug;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrobex.nightmode.bluelightfilter.R;

import prefs.PreferenceModel;
import prefs.Preferences;

import prefitems.StringPreference;

import strings.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import checks.NullChecks;

import reflect.PropertyRef;

import debugads.AdTypeCheckedListener;
import debugads.DebugAdsParser;
import debugads.DebugAdsPrefs;

public final class DebugAdTypesDialogAdapter extends BaseQuickAdapter {
    /**
     * Key looked up in the parsed selection map to decide which rows are checked.
     */
    public final String adKey;
    /**
     * Also handed to the superclass as row data, so each row binds one string of this list.
     */
    public final List<String> selectedAdTypes;

    public DebugAdTypesDialogAdapter(Context context, String adKey, ArrayList selectedAdTypes) {
        super(R.layout.item_debug_ads, selectedAdTypes);
        NullChecks.requireParameter(context, StringDecoder.decode("", ""));
        NullChecks.requireParameter(adKey, StringDecoder.decode("", ""));
        StringDecoder.decode("", "");
        this.adKey = adKey;
        this.selectedAdTypes = selectedAdTypes;
        setHasStableIds(true);
    }

    @Override
    public final void convert(BaseViewHolder helper, Object o) {
        String str = (String) o;
        NullChecks.requireParameter(helper, StringDecoder.decode("", ""));
        if (str == null) {
            return;
        }
        List<String> list = this.selectedAdTypes;
        DebugAdTypes.instance.getClass();
        // Lists compare by contents, so a list holding every default type still counts as a subset
        // if its order differs.
        boolean isAllAdTypes = NullChecks.areEqual(list, DebugAdTypes.Defaults.allAdTypes());
        helper.setText(R.id.tv_ad_type_name, str);
        if (isAllAdTypes) {
            helper.setGone(R.id.cb, false);
        } else {
            helper.setGone(R.id.cb, true);
            DebugAdsSelection.instance.getClass();
            String message = StringDecoder.decode("", "");
            String str2 = this.adKey;
            NullChecks.requireParameter(str2, message);
            StringDecoder.decode("", "");
            // Read the stored selection string and check the box if this ad type is stored for the key
            PreferenceModel model = DebugAdsPrefs.model;
            model.getClass();
            PropertyRef<Object> property = DebugAdsPrefs.properties[0];
            StringPreference selectionPref = DebugAdsPrefs.selectionPref;
            selectionPref.getClass();
            NullChecks.requireArgument(property, "property");
            PropertyRef modelProperty = PreferenceModel.properties[0];
            Preferences preferences = (Preferences) model.preferences.getValue();
            // Starts from the preference default; a stored string replaces it only when the
            // preferences object and the stored value are both non-null, and null is rejected only
            // when a key is set.
            String value = selectionPref.defaultValue;
            String prefKey = selectionPref.key;
            if (prefKey != null) {
                if (preferences != null) {
                    String stored = preferences.getString(prefKey, value);
                    if (stored != null) {
                        value = stored;
                    }
                }
                if (value == null) {
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
            }
            // If the parsed map has no entry for adKey, list2 is null and the box stays unchecked.
            List list2 = (List) DebugAdsParser.parse(value).get(str2);
            helper.setChecked(R.id.cb, list2 != null && list2.contains(str));
            helper.setOnCheckedChangeListener(R.id.cb, new AdTypeCheckedListener(this, str));
        }
        // Registered for every row, whether or not the checkbox is shown.
        helper.addOnClickListener(R.id.cl_root);
    }
}
