/*
 * A plain bean holding a key, a value and a value type. All three are strings, so the value is
 * kept as text next to the type that names it.
 */
package tv.huan.ad.model;

/**
 * An extra put on a landing page's intent.
 */
public class AdExtra {
    private String key;
    private String value;
    private String valueType;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }
}
