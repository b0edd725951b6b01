/*
 * Builds a form entry description from one JSON object. The constructor reads the label, name and
 * type strings through Code.getJSONAsString and maps the type string onto EntryFieldType. For
 * custom selectors it also parses a nested JSON array string into the list of choices. The
 * instance is filled once at construction and then only read through its getters.
 */
package com.evtetec.nextdisneystar_goo.model;

import com.evtetec.nextdisneystar_goo.Code;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.simple.JSONObject;

public class EntryField implements Serializable {
    /**
     * The constructor below never chooses Caption; any unrecognised or missing type string ends up
     * as Text.
     */
    public enum EntryFieldType {
        EntryFieldTypeText,
        EntryFieldTypeNumber,
        EntryFieldTypeCaption,
        EntryFieldTypeTextArea,
        EntryFieldTypeStateSelector,
        EntryFieldTypeCustomSelector,
    }

    private String label;
    private String name;
    private EntryFieldType type;
    /**
     * Stays null unless the type is custom_selector and custom_json is non-empty; it may be empty
     * or only partly filled if parsing fails.
     */
    private ArrayList<String> customSelectorItems;

    public EntryField(JSONObject jsonEntryField) {
        final String ENTRY_KEY_LABEL = "label";
        final String ENTRY_KEY_NAME = "name";
        final String ENTRY_KEY_TYPE = "type";
        final String ENTRY_KEY_CUSTOM_JSON = "custom_json";
        final String ENTRY_TYPE_NUMBER = "number";
        final String ENTRY_TYPE_TEXT_AREA = "text_area";
        final String ENTRY_TYPE_STATE_SELECTOR = "state_selector";
        final String ENTRY_TYPE_CUSTOM_SELECTOR = "custom_selector";

        this.label = Code.getJSONAsString(jsonEntryField, ENTRY_KEY_LABEL, "");
        this.name = Code.getJSONAsString(jsonEntryField, ENTRY_KEY_NAME, "");
        String entryType = Code.getJSONAsString(jsonEntryField, ENTRY_KEY_TYPE, "");

        // Text is the default, so an unknown type string such as "email" keeps this value.
        this.type = EntryFieldType.EntryFieldTypeText;

        if (entryType.equals(ENTRY_TYPE_TEXT_AREA)) {
            this.type = EntryFieldType.EntryFieldTypeTextArea;
        } else if (entryType.equals(ENTRY_TYPE_NUMBER)) {
            this.type = EntryFieldType.EntryFieldTypeNumber;
        } else if (entryType.equals(ENTRY_TYPE_STATE_SELECTOR)) {
            this.type = EntryFieldType.EntryFieldTypeStateSelector;
        } else if (entryType.equals(ENTRY_TYPE_CUSTOM_SELECTOR)) {
            this.type = EntryFieldType.EntryFieldTypeCustomSelector;

            // custom_json holds the choices as a JSON array encoded inside a string, e.g.
            // ["Small","Large"] gives two items.
            String customJSONString = Code.getJSONAsString(jsonEntryField, ENTRY_KEY_CUSTOM_JSON, "");
            if (customJSONString != null && customJSONString.length() > 0) {
                this.customSelectorItems = new ArrayList<String>();
                try {
                    // A parse error or element error is swallowed, and any items added before the
                    // failing element remain in the list.
                    JSONArray jsonArray = new JSONArray(customJSONString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        this.customSelectorItems.add(jsonArray.getString(i));
                    }
                } catch (Exception e) {
                    // Invalid custom JSON.
                }
            }
        }
    }

    public ArrayList<String> getCustomSelectorItems() {
        return customSelectorItems;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public EntryFieldType getType() {
        return type;
    }
}
