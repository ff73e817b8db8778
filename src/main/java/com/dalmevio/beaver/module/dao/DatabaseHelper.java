/*
 * Opens the app's SQLite database through ORMLite, creates its ten entity tables on first run,
 * rebuilds them when the schema version changes, and hands out DAOs cached per entity class. The
 * constructor loads table definitions from R.raw.ormlite_config, which
 * DatabaseConfigCreateUtil.main writes from the same ten classes, so an entity added in one place
 * belongs in both lists, in onCreate and in onDropAllTable. onUpgrade chooses a path by the target
 * version and onDowngrade by the old one. SQL errors are logged and not rethrown to the caller.
 */
package com.dalmevio.beaver.module.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.entity.ClientVisitLogEntity;
import com.dalmevio.beaver.entity.DelegateAgentEntity;
import com.dalmevio.beaver.entity.HouseDetail;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.RentPriceEntity;
import com.dalmevio.beaver.entity.SalePriceEntity;
import com.dalmevio.beaver.vo.FilterEntity;
import com.dalmevio.beaver.vo.HomeSpecialItem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.nostra13.universalimageloader.utils.L;

import java.sql.SQLException;
import java.util.HashMap;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "dalmevio_agent.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 8;

    /**
     * DAO cache keyed by entity class, filled lazily by getFixDao and emptied by clearAllData and
     * close; it may hold null for a class whose lookup failed.
     */
    private HashMap<Class, Dao> mCollection = new HashMap<>();


    public DatabaseHelper(Context context) {
        // The trailing argument points ORMLite at the generated raw config file, so it reads table
        // definitions from there rather than from the entity annotations.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // All ten creates run in one try block, so a failure such as a table that already exists
        // stops the remaining creates and is only logged; onUpgrade's default branch calls this
        // right after onDropAllTable.
        try {
            TableUtils.createTable(connectionSource, FilterEntity.class);
            TableUtils.createTable(connectionSource, HomeSpecialItem.class);
            TableUtils.createTable(connectionSource, RentPriceEntity.class);
            TableUtils.createTable(connectionSource, SalePriceEntity.class);
            TableUtils.createTable(connectionSource, DelegateAgentEntity.class);
            TableUtils.createTable(connectionSource, ClientEntity.class);
            TableUtils.createTable(connectionSource, ClientDetail.class);
            TableUtils.createTable(connectionSource, HouseEntity.class);
            TableUtils.createTable(connectionSource, HouseDetail.class);
            TableUtils.createTable(connectionSource, ClientVisitLogEntity.class);
        } catch (SQLException e) {
            L.e(e);
        }
    }

    private void onDropAllTable(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Passing true tells dropTable to ignore errors such as a missing table, and any other
        // exception is discarded, so onCreate still runs after this in onUpgrade.
        try {
            TableUtils.dropTable(connectionSource, FilterEntity.class, true);
            TableUtils.dropTable(connectionSource, HomeSpecialItem.class, true);
            TableUtils.dropTable(connectionSource, RentPriceEntity.class, true);
            TableUtils.dropTable(connectionSource, SalePriceEntity.class, true);
            TableUtils.dropTable(connectionSource, DelegateAgentEntity.class, true);
            TableUtils.dropTable(connectionSource, ClientEntity.class, true);
            TableUtils.dropTable(connectionSource, ClientDetail.class, true);
            TableUtils.dropTable(connectionSource, HouseEntity.class, true);
            TableUtils.dropTable(connectionSource, HouseDetail.class, true);
            TableUtils.dropTable(connectionSource, ClientVisitLogEntity.class, true);
        } catch (Exception e) {
        }
    }

    /**
     * Recreates the house and client tables.
     *
     * @param connectionSource
     */
    private void createNewTable(ConnectionSource connectionSource) {
        // The five creates share one try, so the first failure skips the rest; onUpgrade's version
        // 4 branch calls this right after dropOldTable.
        try {
            TableUtils.createTable(connectionSource, HouseEntity.class);
            TableUtils.createTable(connectionSource, ClientEntity.class);
            TableUtils.createTable(connectionSource, ClientDetail.class);
            TableUtils.createTable(connectionSource, HouseDetail.class);
            TableUtils.createTable(connectionSource, ClientVisitLogEntity.class);
        } catch (SQLException e) {
            L.e(e);
        }
    }

    private void dropOldTable(ConnectionSource connectionSource) {
        // Drops the same five tables that createNewTable rebuilds, ignoring drop errors through
        // the true flag.
        try {
            TableUtils.dropTable(connectionSource, HouseEntity.class, true);
            TableUtils.dropTable(connectionSource, ClientEntity.class, true);
            TableUtils.dropTable(connectionSource, ClientDetail.class, true);
            TableUtils.dropTable(connectionSource, HouseDetail.class, true);
            TableUtils.dropTable(connectionSource, ClientVisitLogEntity.class, true);
        } catch (SQLException e) {
            L.e(e);
        }
    }

    /**
     * add delegate agent happen_date column
     *
     * @param connectionSource
     */

    private void createNewTableV5(ConnectionSource connectionSource) {
        // The ALTER runs only if the three creates succeed, since they share the try block; getDao
        // here is ORMLite's lookup, not the getFixDao cache.
        try {
            TableUtils.createTable(connectionSource, ClientDetail.class);
            TableUtils.createTable(connectionSource, HouseDetail.class);
            TableUtils.createTable(connectionSource, HouseEntity.class);

            Dao<DelegateAgentEntity, Integer> dao = getDao(DelegateAgentEntity.class);
            // Adds the column in place so existing delegate agent rows are kept, while the other
            // three tables are dropped and rebuilt.
            dao.executeRaw("ALTER TABLE `delegateagententity` ADD COLUMN happen_date VARCHAR;");
        } catch (SQLException e) {
            L.e(e);
        }
    }

    private void dropOldTableV5(ConnectionSource connectionSource) {
        // Drops the three tables createNewTableV5 recreates; the delegate agent table is left for
        // that method's ALTER.
        try {
            TableUtils.dropTable(connectionSource, ClientDetail.class, true);
            TableUtils.dropTable(connectionSource, HouseDetail.class, true);
            TableUtils.dropTable(connectionSource, HouseEntity.class, true);
        } catch (SQLException e) {
            L.e(e);
        }
    }

    private void createNewTableV6(ConnectionSource connectionSource) {
        // Expects dropOldTableV6 to have run first, since creating a table that still exists fails
        // and stops the creates after it.
        try {
            //重新建立表
            TableUtils.createTable(connectionSource, ClientDetail.class);
            TableUtils.createTable(connectionSource, ClientEntity.class);
            TableUtils.createTable(connectionSource, HouseDetail.class);
            TableUtils.createTable(connectionSource, HouseEntity.class);
        } catch (SQLException e) {
            L.e(e);
        }
    }

    /**
     * Drops the four client and house tables that createNewTableV6 then rebuilds.
     */
    private void dropOldTableV6(ConnectionSource connectionSource) {
        try {
            //删掉表
            TableUtils.dropTable(connectionSource, ClientDetail.class, true);
            TableUtils.dropTable(connectionSource, ClientEntity.class, true);
            TableUtils.dropTable(connectionSource, HouseDetail.class, true);
            TableUtils.dropTable(connectionSource, HouseEntity.class, true);
        } catch (SQLException e) {
            L.e(e);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a database at old version 3 or 4 loses its visit log table; any other old version
        // changes nothing. The callback supplies no ConnectionSource, so this uses the one the
        // helper inherits.
        switch (oldVersion) {
            case 4:
            case 3:
                try {
                    TableUtils.dropTable(connectionSource, ClientVisitLogEntity.class, true);
                } catch (SQLException e) {
                    L.e(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        try {
            // The switch is on newVersion, not oldVersion. Example: newVersion 4 runs dropOldTable
            // and createNewTable and, having no break, continues into the case 3 steps; newVersion
            // 2 only rebuilds the house table below; any other value, including the current 8,
            // drops and recreates all ten tables and returns.
            switch (newVersion) {
                case 2:
                    break;
                case 4:
                    dropOldTable(connectionSource);
                    createNewTable(connectionSource);
                    // clients update
                case 3:

                    // Steps for newVersion 3, also reached from case 4; any SQL error here jumps
                    // to the catch and skips the house table rebuild below.
                    TableUtils.createTable(connectionSource, ClientVisitLogEntity.class);
                    TableUtils.dropTable(connectionSource, ClientEntity.class, true);
                    TableUtils.createTable(connectionSource, ClientEntity.class);
                    break;
                default:
                    // recreate all tables
                    onDropAllTable(database, connectionSource);
                    onCreate(database, connectionSource);
                    return;
            }
            // Reached only when a case breaks without an SQL error; the default branch returns
            // before here.
            TableUtils.dropTable(connectionSource, HouseEntity.class, true);
            TableUtils.createTable(connectionSource, HouseEntity.class);
        } catch (SQLException e) {
            L.e(e);
        }

    }

    /**
     * Deletes every row from each table listed in DatabaseConfigCreateUtil.classes but keeps the
     * tables; a failure on one class is logged and the loop moves on. The DAO cache is emptied
     * first, so later getFixDao calls look their DAOs up again.
     */
    public void clearAllData() {
        mCollection.clear();
        Class<?>[] classes = DatabaseConfigCreateUtil.classes;
        for (Class<?> clazz : classes) {
            try {
                getDao(clazz).deleteBuilder().delete();
            } catch (SQLException e) {
                L.e(e);
            }
        }
    }

    /**
     * Returns the DAO for the class, cached after the first lookup.
     */
    @SuppressWarnings("unchecked")
    public <T> Dao<T, Integer> getFixDao(Class<T> tClass) {
        // Example: the first call for HouseEntity misses the map, fetches the DAO from ORMLite and
        // stores it; later calls return the stored one. If the lookup throws, the error is logged
        // and null is returned.
        Dao<T, Integer> result = (com.j256.ormlite.dao.Dao<T, Integer>) mCollection.get(tClass);
        if (result == null) {
            try {
                result = (Dao) super.getDao(tClass);
            } catch (SQLException e) {
                L.e(e);
            }
            // A failed lookup stores null, which the next call reads as a miss and retries.
            mCollection.put(tClass, result);
        }
        return result;
    }

    @Override
    public void close() {
        // Empties the cache before the connection closes, so getFixDao does not hand back a DAO
        // cached before the close.
        mCollection.clear();
        super.close();
    }

}
