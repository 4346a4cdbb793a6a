/*
 * Keeps user, family and download-task tables in one SQLite file, user.db, under a base path,
 * through a lazily created singleton. getInstance must run first: the constructor opens the
 * database into a static field and creates any missing tables. Every query and update method then
 * works on that shared handle. User and family rows are looked up by name and password and
 * returned as List<Object> rows picked by column index. Changes go through UPDATE statements built
 * from only the non-null arguments.
 */
package com.obbetia.framework.skysdk.data;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UserDbHelper {
	
	// define table name 
	private static String TABLE_NAME ="user";
	private static String familyTableName = "family";
	private static String taskTableName = "task";
	
	// define table 's column
	private static String userColumns     = "u_id INTEGER PRIMARY KEY , " +
									  "location_id String , " +
		                              "u_name String , " + 
		                              "u_pwd String , " + 
									  "u_account INTEGER, u_birthday timestamp, " +
		                              "f_id INTEGER , " + 
									  "user_icon String, " +
									  "lastModify timestamp ";
	
	/**
	 * f_id sits at index 0, which queryFamilyByCredentials reads by position. As the INTEGER
	 * PRIMARY KEY, it is filled in by SQLite when insertFamily leaves it out.
	 */
	private static String familyColumns = "f_id INTEGER PRIMARY KEY , " +
										  "f_nickname String," +
										  "f_password String," +
										  "f_icon String," +
										  "f_mac TEXT," +
										  "f_date timestamp," +
	                                      "u_id String," +
										  "f_address TEXT";
	
	private static String taskColumns = "t_id INTEGER PARIMARY KEY ," +
                                        "location_id String ," +
										"task_icon_url String ," +
			                            "task_file_size float ," +
	                                    "task_current_size float ," +
		                                "task_status int ," +
                                        "task_download_url String ," + 
	                                    "task_download_location String ," +
                                        "task_detail TEXT";
	
	// 用户表
    private static String createUserTableSql = "CREATE TABLE IF NOT EXISTS "  
        + TABLE_NAME+" ("+userColumns+" );";
    // family 表
    private static String createFamilyTableSql = "CREATE TABLE IF NOT EXISTS "  
        + familyTableName+" (" +familyColumns+" );";
    //下载任务队列数据表
    private static String createTaskTableSql = "CREATE TABLE IF NOT EXISTS " 
    	+ taskTableName + " (" + taskColumns + " );";
            
    /**
     * Shared by every method and assigned only in the constructor, so getInstance must have run
     * before any query or update.
     */
    private static SQLiteDatabase database;
    private static UserDbHelper instance;
    
    /**
     * Opens or creates basePath/user.db, then runs the three CREATE TABLE IF NOT EXISTS
     * statements, so an existing file keeps its rows and only missing tables are added.
     */
    private UserDbHelper(String basePath) {
        String path = basePath + "/user.db"; 
        
        database = SQLiteDatabase.openOrCreateDatabase(path, null);
        database.execSQL(createUserTableSql);
        database.execSQL(createFamilyTableSql);
        database.execSQL(createTaskTableSql);
    }
    
    /**
     * basePath matters only on the first call; later calls return the same instance whatever path
     * they pass.
     */
    public static UserDbHelper getInstance(String basePath) {
        if (instance == null) {
            instance = new UserDbHelper(basePath);
        }
        return instance;
    }
 
    //根据账号名查询
    public int queryUserAccount(String f_nickname) {
    	int account;
    	Cursor cursor = null;
    	
    	// Among rows sharing this u_name, ordering by u_id descending puts the highest u_id first,
    	// and that is the row read.
    	String sql = "SELECT * FROM " + TABLE_NAME + " WHERE  u_name" 
    	+ " = ?"+ " order by u_id desc;";
    	
		cursor = database.rawQuery(sql, new String[] {f_nickname });
		// 0 is the result when no row matches.
		account = new Integer(0);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Index 4 is u_account in the user column order (u_id 0, location_id 1, u_name 2,
			// u_pwd 3, u_account 4, u_birthday 5, f_id 6). parseInt throws NumberFormatException
			// if that cell is NULL or not integer text.
			account = Integer.parseInt(cursor.getString(4));
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return account;
    }
    
    /**
     * Returns the u_id read from the first matching row, or uId itself when nothing matches. The
     * id is concatenated into the SQL between quotes, with a space on each side, rather than bound
     * as an argument.
     */
    public int queryUserId(int uId){
    	int u_Id;
    	Cursor cursor = null;
    	
    	String sql ="SELECT u_id FROM " + TABLE_NAME + " WHERE u_id = ' "+ uId + " ' order by u_id desc ;";
    	
    	cursor = database.rawQuery(sql, null);
    	if(cursor != null && cursor.getCount() > 0){
    		cursor.moveToFirst();
    		u_Id = cursor.getInt(0);
    		cursor.close();
    		return u_Id;
    	}
    	if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
    	return uId;
    }
    
    /**
     * 查询结果: u_id -> location_id -> u_account -> u_birthday -> f_id -> List<object>
     */
    public List<Object> queryUserByCredentials(String loginName,String loginPassword) {
 
        	
    	Cursor cursor = null;
    	List<Object> list = null;
    	
    	String sql = "SELECT * FROM " + TABLE_NAME  + " WHERE u_name = ?" 
				+ "  and u_pwd = ? ;";
    	System.out.println(sql);
    	try {
    		cursor = database.rawQuery(sql, new String[] {loginName, loginPassword });
			// The list is created only after rawQuery returns. A null result therefore means the
			// query threw SQLException, while an empty list means no user has this name and
			// password.
			list = new ArrayList<Object>();
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();// 将列标移动到第一行，这样就可以读取该行的数据
				// Only the first matching row is read, skipping u_name and u_pwd at indexes 2 and
				// 3.
				list.add(cursor.getInt(0));
				list.add(cursor.getString(1));
				list.add(cursor.getString(4));
				list.add(cursor.getString(5));
				list.add(cursor.getInt(6));
			}
		}
		catch (SQLException e) {
			e.printStackTrace();
		} 
		finally {
			// Runs on both the success and the exception path, so the cursor is released either
			// way.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}  
    
      /**
       * 查询出 u_id, u_name, u_pwd
       */
      public List<Object> listUsers() {

    	  // Only the first row, the one with the highest u_id, is read, taking u_id, u_name and
    	  // u_pwd from indexes 0, 2 and 3. The result is null when the table is empty.
    	  String sql = "SELECT * FROM " + TABLE_NAME + " order by u_id desc;";//倒序
    	  
    	  List<Object> userList = null;
    	  
    	  Cursor cursor = database.rawQuery(sql, null);
    	  
    	  if(cursor != null && cursor.getCount()>0)
    	  {
    		  cursor.moveToFirst();
    		  userList = new ArrayList<Object>();
    		  
    		  // Prints the result of a second moveToFirst, which leaves the cursor on the same
    		  // first row.
    		  System.out.println(cursor.moveToFirst());
			  userList.add( cursor.getInt(0));
			  userList.add( cursor.getString(2));
			  userList.add( cursor.getString(3));
			  cursor.close();
    		  
    	  }
    	  if(cursor != null && !cursor.isClosed()){
    		  cursor.close();
    		}
    	  return userList;
      }

       // 注册新用户
       public void insertUser( String location_id, String u_name, String u_pwd
    		   , int u_account, String user_icon,int f_id) {

    	   // u_id is left out, so SQLite assigns it as the INTEGER PRIMARY KEY, and u_birthday and
    	   // lastModify stay NULL. u_account and f_id are bound as decimal strings into
    	   // INTEGER-declared columns, whose affinity stores numeric text as integers.
    	   String sql = "INSERT INTO " + TABLE_NAME
    			   +" (  location_id ,u_name ,u_pwd , u_account , user_icon ,f_id " +") VALUES (?, ?, ?, ?, ?, ?);";
    	   System.out.println(sql);
    	   database.execSQL(sql, new Object[] {location_id, u_name, u_pwd,
    			   String.valueOf(u_account), user_icon, String.valueOf(f_id)});
       }

      /**
       * 更新用户 ~~
       * 
       * @param u_id
       * @param u_name
       * @param u_account
       * @param user_icon
       * @param u_pwd
       * @param lastModify
       */
      public void updateUser(String u_id, String u_name, String u_account,
    		  String user_icon,String u_pwd, String lastModify) {
        // Builds the SET list from only the non-null arguments, adding each value to args in the
        // same order as its placeholder, with u_id bound last for the WHERE clause. For example,
        // u_name "a", u_pwd "b" and the rest null give "UPDATE user set u_name=?, u_pwd=? where
        // u_id = ?;" with args [a, b, u_id]. When every field is null, nothing is executed.
        String sql ="UPDATE " + TABLE_NAME + " set ";
        List<Object> args = new ArrayList<Object>();
        boolean needUpdate = false;
        
        if(u_name != null){
        	// needUpdate also records that a column is already in the list, so a comma is placed
        	// only between entries and never before the first.
        	sql += (needUpdate ? ", " : "") + "u_name=?";
        	args.add(u_name);
        	needUpdate = true;
        }
        if(u_account != null){
        	sql += (needUpdate ? ", " : "") + "u_account=?";
        	args.add(u_account);
        	needUpdate = true;
        }
        if(user_icon != null){
        	sql += (needUpdate ? ", " : "") + "user_icon=?";
        	args.add(user_icon);
        	needUpdate = true;
        }
        if(u_pwd != null){
        	sql += (needUpdate ? ", " : "") + "u_pwd=?";
        	args.add(u_pwd);
        	needUpdate = true;
        }
        if(lastModify != null){
        	sql += (needUpdate ? ", " : "") + "lastModify=?";
        	args.add(lastModify);
        	needUpdate = true;
        }
        if(needUpdate){
        	sql += " where u_id = ?;";
        	args.add(u_id);
        	database.execSQL(sql, args.toArray());
        }

      }

      /**
       * 更新 family ~
       * 
       * @param f_id
       * @param f_nickname
       * @param f_password
       * @param f_icon
       * @param f_mac
       * @param f_date
       * @param u_id
       * @param f_address
       */
      public void updateFamily(String f_id, String f_nickname, String f_password,
    		 String f_icon,String f_mac,String f_date, String u_id, String f_address) {
      // Same pattern as updateUser, keyed by f_id: a null argument leaves its column untouched,
      // and all-null arguments run no statement.
      String sql = "UPDATE " + familyTableName + " set ";
      List<Object> args = new ArrayList<Object>();
      boolean needUpdate = false;
      
      if(f_nickname != null){
    	  sql += (needUpdate ? ", " : "") + "f_nickname=?";
    	  args.add(f_nickname);
      		needUpdate = true;
      }
      if(f_password != null){
    	  sql += (needUpdate ? ", " : "") + "f_password=?";
    	  args.add(f_password);
      		needUpdate = true;
      }
      if(f_icon != null){
    	  sql += (needUpdate ? ", " : "") + "f_icon=?";
    	  args.add(f_icon);
    	  	needUpdate = true;
      }
      if(f_mac != null){
    	  sql += (needUpdate ? ", " : "") + "f_mac=?";
    	  args.add(f_mac);
    	  	needUpdate = true;
      }
      if(f_date != null){
    	  sql += (needUpdate ? ", " : "") + "f_date= ?";
    	  // f_date is bound with one space before and after it, and u_id below is bound with one
    	  // trailing space, so the stored text differs from the arguments passed in.
    	  args.add(" "+f_date+" ");
      		needUpdate = true;
      }
      if(u_id != null){
    	  sql += (needUpdate ? ", " : "") + "u_id = ?";
    	  args.add(u_id+" ");
  			needUpdate = true;
      }
      if(f_address != null){
    	  sql += (needUpdate ? ", " : "") + "f_address = ?";
    	  args.add(f_address);
    	  	needUpdate = true;
      }
      
      if(needUpdate){
    	  sql += " where f_id = ?;";
    	  args.add(f_id);
    	  database.execSQL(sql, args.toArray());
       }
      }

      /**
    * 插入 family
    * 
    * @param f_nickname
    * @param f_password
    * @param f_icon
    * @param mac
    * @param f_date
    * @param u_id
    * @param f_address
   */
    public void insertFamily(String f_nickname,String f_password, String f_icon
    		, String mac, String f_date, int u_id, String f_address) {
    	
		// f_id is left out so SQLite assigns it, and u_id is bound as its decimal string.
		String sql = " INSERT INTO " + familyTableName+
				" (  f_nickname , f_password , f_icon ,f_mac ,f_date ,u_id , f_address " +
				") VALUES ( ?,?,?,?,?,?,? );";
		
    	database.execSQL(sql, new Object[] {f_nickname, f_password, f_icon,
    			mac, f_date, String.valueOf(u_id), f_address});

}
    /**
     * 
     * @param f_nickName 用户登录姓名 f_nickname
     * @param f_password 密码 f_password
     * @return 包含 f_id 的列表，未找到时为 null
     */
    public List<Object> queryFamilyByCredentials(String f_nickName,String f_password) {
        	
    	Cursor cursor = null;
    	List<Object> item = null;
    	
    	// Only f_id, index 0, of the first matching row is read. With no ORDER BY, which row comes
    	// first is not fixed when several rows share the same name and password.
    	String sql = "SELECT * FROM " + familyTableName  + 
    			" WHERE f_nickname = ? "+ " and f_password = ? ;";
		cursor = database.rawQuery(sql, new String[] { f_nickName,
				f_password });
		if (cursor != null && cursor.getCount() > 0) {
			item = new ArrayList<Object>();
			cursor.moveToFirst();// 将列标移动到第一行，这样就可以读取该行的数据

			/* 根据游标下标访问各个字段的值 */
			item.add(cursor.getInt(0));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return item;
	}   

}
