/*
 * Generic table-access contract for one entity type T: table lifecycle (create, migrate, drop),
 * single and batch inserts, updates, deletes, and plain or paged queries. Selections are WHERE
 * clauses whose ? placeholders are filled from selectionArgs in order. The shorter query and
 * queryPage overloads delegate to the fullest one in TableDao.
 */
package tv.huan.ad.db;

import java.util.List;

/**
 * DAO
 */
public interface Dao<T> {

    /**
     * 批量插入
     */
    boolean insertAll(List<T> entities);

    /**
     * 创建数据表
     */
    void createTable();

    /**
     * 表的版本更新
     */
    void migrate();

    /**
     * 删除表
     */
    void dropTable();

    /**
     * 全部删除
     */
    boolean deleteAll();

    /**
     * 查询全部
     */
    List<T> queryAll();

    /**
     * 更新
     */
    int update(T entity, String selection, String... selectionArgs);

    /**
     * 查询一行数据
     */
    T queryOne(String[] columns, String selection, String... selectionArgs);

    /**
     * 查询
     */
    List<T> query(String[] columns, String selection, String[] selectionArgs, String orderBy);

    /**
     * 查询 换个写法
     */
    List<T> query(String[] columns, String selection, String[] selectionArgs,
                  String groupBy, String having, String orderBy);

    /**
     * 分页查询
     */
    PagedList<T> queryPage(String selection, String[] selectionArgs, int page, int pageSize);

    /**
     * 分页查询 换个写法
     */
    PagedList<T> queryPage(String[] columns, String selection, String[] selectionArgs,
                           String orderBy, int page, int pageSize);

    /**
     * 分页查询 换个写法
     */
    PagedList<T> queryPage(String[] columns, String selection, String[] selectionArgs,
                           String groupBy, String having, String orderBy, int page, int pageSize);

    /**
     * 插入
     */
    long insert(T entity);


    /**
     * Runs arbitrary SQL and returns untyped Row results, so unlike the other queries nothing is
     * mapped to T; selectionArgs bind to its ? placeholders.
     */
    List<Row> rawQuery(String sql,String... selectionArgs);

    /**
     * 删除
     */
    int delete(String selection, String... selectionArgs);

    /**
     * 查询
     */
    List<T> queryWhere(String selection, String[] selectionArgs);

    /**
     * 查询一行数据
     */
    T queryOne(String selection, String... selectionArgs);

}
