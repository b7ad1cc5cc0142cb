/*
 * Process-wide access point for the read-duration database. The first getInstance call opens or
 * creates read_duration.db through the upgrade helper, wraps it in a DAO master and session, and
 * builds an async session. Writes are then queued on that async session, while getAllReadDurations
 * queries synchronously. Schema version 2 adds the duration type column to older files.
 */
package com.obletec.reader.readduration;

import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import com.obletec.utils.database.SqlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.List;

import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.query.QueryBuilder;

public class ReadDurationManager {
	private static final String TAG = ReadDurationManager.class.getSimpleName();

	private static ReadDurationManager instance;
	private ReadDurationDaoMaster daoMaster;
	private ReadDurationDaoSession daoSession;
	private AsyncSession asyncSession;
	private Context context;

	/**
	 * 获取ReadDurationManager的唯一实例（线程安全）
	 * 
	 * @param context
	 *            Activity或Application的context(尽量使用Application的Context来创建实例)
	 * @return ReadDurationManager实例
	 */
	public static ReadDurationManager getInstance(Context context) {
		// Double-checked locking: only the first call's context is used, and contexts passed in
		// later calls are ignored.
		if (instance == null) {
			synchronized (ReadDurationManager.class) {
				if (instance == null) {
					instance = new ReadDurationManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 私有构造函数，初始化创建helper、master、session，构建表结构等初始化操作
	 * 
	 * @param context
	 *            Activity or Application context
	 */
	private ReadDurationManager(Context context) {
		// The application context is kept so that the singleton does not hold an Activity.
		this.context = context.getApplicationContext();
		try {
			ReadDurationUpgradeHelper helper = new ReadDurationUpgradeHelper(this.context, "read_duration.db");
			SQLiteDatabase db = helper.getWritableDatabase();
			this.daoMaster = new ReadDurationDaoMaster(db);
		}
		// 无法按名称打开时改用数据库的绝对路径
		catch (SQLiteCantOpenDatabaseException e) {
			ReadDurationUpgradeHelper helper = new ReadDurationUpgradeHelper(this.context,
					this.context.getDatabasePath("read_duration.db").getAbsolutePath());
			SQLiteDatabase db = helper.getWritableDatabase();
			this.daoMaster = new ReadDurationDaoMaster(db);
		}
		// Runs after either branch. Any other exception from opening the database propagates out
		// of getInstance.
		this.daoSession = daoMaster.newDaoSession();
		this.asyncSession = new AsyncSession(daoSession);
	}

	/**
	 * 插入ReadDuration 对象（异步）
	 * 
	 * @param readDuraion
	 *            ReadDuration
	 */
	public final void insert(final ReadDuration readDuraion) {
		// Returns at once, and the async session writes the row later.
		asyncSession.insert(readDuraion);
	}

	/**
	 * 获得所有的ReadDuration
	 * 
	 * @return ReadDuration list
	 */
	public final List<ReadDuration> getAllReadDurations() {
		// Shares the class lock with getInstance and runs on the calling thread, so it can block
		// while the query reads every row.
		synchronized (ReadDurationManager.class) {
			return QueryBuilder.internalCreate(
					this.daoSession.getReadDuraionDao()).build().list();
		}
	}

	/**
	 * 批量插入ReadDuration列表（异步）
	 * 
	 * @param list
	 *            ReadDuration List
	 */
	public final void insertAll(final List<ReadDuration> list) {
		// Null or empty lists queue nothing. Otherwise all rows are inserted in one transaction.
		if (list != null && list.size() != 0) {
			asyncSession.insertInTx(ReadDuration.class, list);
		}
	}

	/**
	 * 批量删除ReadDuration列表（异步）
	 * 
	 * @param list
	 *            ReadDuration List
	 */
	public final void deleteAll(final List<ReadDuration> list) {
		if (list != null && list.size() != 0) {
			asyncSession.deleteInTx(ReadDuration.class, list);
		}
	}

	/**
	 * 数据库升级辅助类，从旧版本升级时为表添加durationType列
	 */
	@NBSInstrumented
	public static final class ReadDurationUpgradeHelper extends ReadDurationDaoMaster.ReadDurationOpenHelper {
		public ReadDurationUpgradeHelper(Context context, String name) {
			super(context, name);
		}

		@Override
		public final void onUpgrade(
				SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only files older than version 2 lack DURATION_TYPE, so later versions need no
			// change.
			if (oldVersion < 2) {
				// The statement is built from the table name, the column name, the Java type name
				// int and the value 1.
				String sql = SqlUtils.buildAddColumnSql("READ_DURAION", ReadDuraionDao.Properties.durationType.columnName, ReadDuraionDao.Properties.durationType.type.getSimpleName(), "1");
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
			}
		}
	}
}
