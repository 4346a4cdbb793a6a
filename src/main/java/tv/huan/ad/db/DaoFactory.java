package tv.huan.ad.db;

/**
 * DAO 工厂
 * 注意:
 * 1.在某个类，被创建后，需要调用创建表操作createTable()才能保证表创建
 * 2.如果某个类，新增字段后，需要调用migrate() 才能保证新增字段，在表中被创建
 */
public class DaoFactory {

    /**
     * The table is neither created nor migrated here; callers run createTable() and migrate()
     * themselves.
     */
    public static <T> Dao<T> create(Database db,Class<?> targetClass){
        return  new TableDao<>(db, targetClass);
    }

}
