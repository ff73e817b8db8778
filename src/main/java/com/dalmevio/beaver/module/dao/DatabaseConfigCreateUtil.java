/*
 * Lists the ten persisted entity classes and, when run as a standalone Java program, writes the
 * ORMLite table configuration for them that DatabaseHelper loads from R.raw.ormlite_config.
 */
package com.dalmevio.beaver.module.dao;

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
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class DatabaseConfigCreateUtil extends OrmLiteConfigUtil {
    /**
     * Also read at runtime by DatabaseHelper.clearAllData to decide which tables to empty, so a
     * class missing here keeps its rows after a clear.
     */
    public static final Class<?> classes[];

    static {
        classes = new Class[]{FilterEntity.class, DelegateAgentEntity.class,
                SalePriceEntity.class, RentPriceEntity.class, HomeSpecialItem.class, HouseEntity.class
                , ClientEntity.class, HouseDetail.class, ClientDetail.class, ClientVisitLogEntity.class};
    }

    /**
     * Writes the ORMLite table configuration for the entity classes.
     */
    public static void main(String[] args) throws Exception {
        // defaults to res/raw/ormlite_config.txt
        writeConfigFile("ormlite_config.txt", classes);
    }
}
