/*
 * Runs a code block inside one SQLite transaction; a null block is ignored.
 */
package tv.huan.ad.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 事务操作使用的类
 */
public class Transactions{
	/**
	 * <p>Description: 包含了在事务中要执行的代码块的接口 </P>
	 */
	public interface TransactionBlock {
		void execute();
	}

	// No instances
	private Transactions() {
	}

	public static void runInTransaction(Database db, TransactionBlock transactionBlock) {
		if (transactionBlock != null) {
			SQLiteDatabase sqLiteDatabase = db.getSQLiteDatabase();
			sqLiteDatabase.beginTransaction();
			try {
				transactionBlock.execute();
				// Reached only if execute returns normally; an exception skips it, so
				// endTransaction rolls back and the exception propagates.
				sqLiteDatabase.setTransactionSuccessful();
			}
			finally {
				sqLiteDatabase.endTransaction();
			}
		}
	}
}
