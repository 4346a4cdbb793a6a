/*
 * Implements Dao for one entity class. It converts entities to ContentValues and Row results back
 * to entities through TableUtils, and passes SQL work to Database under a table name resolved
 * once. Reads return null rather than an empty list when nothing matches, and the short overloads
 * funnel into the full query and queryPage. migrate compares a per-table version kept in
 * SharedPreferences with the entity's version. When they differ it runs a transaction that adds
 * any entity column missing from the stored CREATE statement, so createTable must have run first.
 */
package tv.huan.ad.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TableDao
 */
class TableDao<T> implements Dao<T> {
    //保存各表版本号的 SharedPreferences 名称
    private static final String versionsPrefs = "prefs_table_versioins";

    private Class<?> entityClass;
    private Database database;
    /**
     * Resolved once from the entity class; every statement and the version key use it.
     */
    private String tableName;

    public TableDao(Database database, Class<?> entityClass) {
        this.database = database;
        this.entityClass = entityClass;
        this.tableName = TableUtils.getTableName(entityClass);
    }

    @Override
    public boolean insertAll(List<T> entities) {
        // Each entity gets its own ContentValues, and the whole batch goes to Database in one
        // call, so an empty list hands over an empty batch.
        List<ContentValues> list = new ArrayList<ContentValues>();
        for (T entity : entities) {
            ContentValues values = new ContentValues();
            TableUtils.fillContentValues(entity, values);
            list.add(values);
        }
        return database.insertAll(tableName, list);
    }

    @Override
    public void createTable() {
        String createSql = TableUtils.getCreateSql(entityClass);
        database.execSQL(createSql);
    }

    @Override
    public void migrate() {
        int version = TableUtils.getVersion(entityClass);
        // The stored version defaults to 1, so an entity at version 2 with nothing stored triggers
        // migration, while one at version 1 never does until its version changes.
        if (version != getVersion()) {
            Transactions.TransactionBlock transactionBlock = new Transactions.TransactionBlock() {
                @Override
                public void execute() {

                    //查询出旧的列信息
                    List<Row> list = database.query("sqlite_master", new String[]{
                            "sql"
                    }, "type=? AND name=?", new String[]{
                            "table", tableName
                    });
                    // The stored CREATE statement comes from the first sqlite_master row, so the
                    // table must already exist here.
                    String createSql = list.get(0).getString("sql");
                    Map<String, Boolean> oldColumns = parseColumns(createSql);

                    //遍历新的字段信息并与旧的对比
                    List<ColumnInfo> newColumns = TableUtils.getColumns(entityClass);
                    int length = newColumns.size();
                    for (int i = 0; i < length; i++) {
                        ColumnInfo column = newColumns.get(i);
                        // Lowercased because parseColumns lowercases its keys, which makes the
                        // match case-insensitive.
                        String columnName = column.getName().toLowerCase();
                        //存在
                        if (oldColumns.containsKey(columnName)) {
                            // Matched columns are flagged false; entries still true are stored
                            // columns absent from the entity, and nothing is dropped.
                            oldColumns.put(columnName, false);
                        }
                        //不存在，插入新的列
                        else {
                            // Only missing columns are added; existing ones keep their stored
                            // definition even if the entity's column type differs.
                            String addColumnSql = TableUtils.getAddColumnSql(tableName, column);
                            database.execSQL(addColumnSql);
                        }
                    }

                    // Recorded last, so an exception from an ADD COLUMN skips it, the transaction
                    // rolls back, and the next migrate call tries again.
                    setVersion(version);
                }
            };
            Transactions.runInTransaction(database, transactionBlock);
        }
    }

    @Override
    public void dropTable() {
        String dropSql = String.format("DROP TABLE %s", tableName);
        database.execSQL(dropSql);
    }

    @Override
    public long insert(T entity) {
        ContentValues values = new ContentValues();
        TableUtils.fillContentValues(entity, values);
        return database.insert(tableName, values);
    }

    @Override
    public boolean deleteAll() {
        // Returns true when the delete ran, whether it removed zero, one or several rows.
        return delete("1") >= 0;
    }

    @Override
    public T queryOne(String[] columns, String selection, String... selectionArgs) {
        // Fetches every matching row and keeps the first; null when query returns null or nothing.
        List<T> entities = query(columns, selection, selectionArgs, null);
        return (entities == null || entities.isEmpty()) ? null : entities.get(0);
    }

    @Override
    public List<T> queryAll() {
        // A null selection with null args selects every row.
        return queryWhere(null, null);
    }

    @Override
    public T queryOne(String selection, String... selectionArgs) {
        List<T> entities = queryWhere(selection, selectionArgs);
        return (entities == null || entities.isEmpty()) ? null : entities.get(0);
    }

    @Override
    public int update(T entity, String selection, String... selectionArgs) {
        ContentValues values = new ContentValues();
        TableUtils.fillContentValues(entity, values);
        return database.update(tableName, values, selection, selectionArgs);
    }

    @Override
    public int delete(String selection, String... selectionArgs) {
        return database.delete(tableName, selection, selectionArgs);
    }

    @Override
    public List<T> query(String[] columns, String selection, String[] selectionArgs,
                         String orderBy) {
        return query(columns, selection, selectionArgs, null, null, orderBy);
    }

    @Override
    public List<T> queryWhere(String selection, String[] selectionArgs) {
        return query(null, selection, selectionArgs, null);
    }

    @Override
    public List<T> query(String[] columns, String selection, String[] selectionArgs,
                         String groupBy, String having, String orderBy) {
        List<Row> cursors = database.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        // No rows gives null, not an empty list; callers must check.
        if (cursors != null && !cursors.isEmpty()) {
            List<T> list = new ArrayList<T>();
            TableUtils.fillEntities(cursors, list, entityClass);
            return list;
        }
        return null;
    }

    @Override
    public PagedList<T> queryPage(String[] columns, String selection, String[] selectionArgs,
                                  String groupBy, String having, String orderBy, int page,
                                  int pageSize) {
        if (orderBy == null) {
            // When no order is given, the entity's default ordering from TableUtils is applied to
            // the page query.
            orderBy = TableUtils.getDefaultOrderBy(entityClass);
        }
        PagedList<Row> cursors = database.queryPage(tableName, columns, selection, selectionArgs,
                groupBy, having, orderBy, page, pageSize);
        // Unlike query, an empty page still comes back as an empty PagedList; only a null result
        // from Database gives null.
        if (cursors == null) {
            return null;
        }
        PagedList<T> list = new PagedList<T>();
        // Total is the overall match count reported by Database, not this page's size.
        list.setTotal(cursors.getTotal());
        TableUtils.fillEntities(cursors, list, entityClass);
        return list;
    }

    @Override
    public PagedList<T> queryPage(String selection, String[] selectionArgs, int page,
                                  int pageSize) {
        return queryPage(null, selection, selectionArgs, null, page, pageSize);
    }

    @Override
    public PagedList<T> queryPage(String[] columns, String selection, String[] selectionArgs,
                                  String orderBy, int page, int pageSize) {
        return queryPage(columns, selection, selectionArgs, null, null, orderBy,
                page, pageSize);
    }

    @Override
    public List<Row> rawQuery(String sql, String... selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    private int getVersion() {
        String key = tableName;
        Context context = database.getContext();
        SharedPreferences prefs = context.getSharedPreferences(versionsPrefs, Context.MODE_PRIVATE);
        // Keyed by table name; an absent entry reads as 1.
        int value = prefs.getInt(key, 1);
        return value;
    }

    private void setVersion(int version) {
        Context context = database.getContext();
        SharedPreferences prefs = context.getSharedPreferences(versionsPrefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(tableName, version);
        // commit writes synchronously, so the new version is stored before migrate returns.
        editor.commit();
    }

    /**
     * Pulls column names from a CREATE statement: for "CREATE TABLE t (id INTEGER PRIMARY KEY,
     * Name TEXT)" the text between the first '(' and the last ')' splits on commas into "id
     * INTEGER PRIMARY KEY" and " Name TEXT", and each trimmed piece's first word, lowercased,
     * gives the keys id and name, all mapped to true.
     */
    private Map<String, Boolean> parseColumns(String createSql) {
        int start = createSql.indexOf('(');
        int end = createSql.lastIndexOf(')');
        String columnsSql = createSql.substring(start + 1, end);

        String[] split = columnsSql.split(",");
        Map<String, Boolean> oldColumns = new HashMap<String, Boolean>();

        for (int i = 0; i < split.length; i++) {
            String columnStr = split[i].trim();
            int coloumnNameStart = columnStr.indexOf(' ');
            String columnName = columnStr.substring(0, coloumnNameStart).toLowerCase();
            oldColumns.put(columnName, true);
        }

        return oldColumns;
    }
}
