/*
 * Mutable description of one table column: name, SQL type text, primary-key, nullable and unique
 * flags, and default text. Unset fields stay not primary, nullable and not unique, with default
 * text "null". Migration reads the name and hands the whole object to TableUtils to build an ADD
 * COLUMN statement.
 */
package tv.huan.ad.db;

/**
 * 列信息类
 */
class ColumnInfo {
	private String name;
	private String type;
	private boolean primaryKey = false;

	private boolean nullable = true;
	private String defaultValue = "null";
	private boolean unique = false;

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	
}
