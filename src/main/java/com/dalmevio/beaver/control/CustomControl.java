/*
 * Loads three client lists for the screen (collected clients, recent clients and upcoming
 * appointment visit logs) and submits new visits. Each result reaches the UI by being put into
 * mModel and followed by a sendMessage with a status name. Each list has a FromDb method that
 * reads the local ORMLite cache and calls the network method when the cache is empty. It also has
 * a network method that fetches page 1 and rewrites the cache, and a More method that fetches
 * later pages. First pages go into mModel under key 1 and later pages under key 2, and the page
 * field is one cursor shared by all three lists.
 */
package com.dalmevio.beaver.control;

import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.entity.ClientVisitLogEntity;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.AsynMethod.ArgeType;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap.GInteger;
import com.dalmevio.beaver.proxy.ModelMap.GString;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.nostra13.universalimageloader.utils.L;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CustomControl extends BaseControl {

    /**
     * Rows requested per page, shared by every instance; a result of exactly this size sends the
     * Adequate message and anything smaller sends Inadequate.
     */
    private static int pageSize = 20;
    /**
     * Next page to fetch from the API. First-page loads reset it to 1 and post-increment it to 2,
     * each More load post-increments it again, and every failed fetch decrements it so the same
     * page is requested next time.
     */
    private int page = 1;

    public CustomControl(MessageProxy messageProxy) {
        super(messageProxy);
    }

    /**
     * Shows cached collected clients with the highest currentTimes first. An empty cache hands
     * over to getCustomCollectDate. Otherwise the rows go to key 1, followed by getDateAdequate
     * for 20 rows or getDateInadequate for, say, 7 rows, and then getDateComplete.
     */
    @AsynMethod
    public void getCustomCollectDateFromDb() {
        // cleared when the network load takes over sending "getDateComplete"
        boolean getFromNet = true;
        try {
            Dao<ClientEntity, Integer> myInstitutionDao = getHelper()
                    .getDao(ClientEntity.class);
            QueryBuilder<ClientEntity, Integer> myInstitutionQb = myInstitutionDao
                    .queryBuilder();
            myInstitutionQb.where().eq("collect", true);
            myInstitutionQb.orderBy("currentTimes", false);
            PreparedQuery<ClientEntity> query = myInstitutionQb.prepare();
            List<ClientEntity> list = myInstitutionDao.query(query);
            if (list.size() == 0) {
                getFromNet = false;
                getCustomCollectDate();
            } else {

                mModel.put(new GInteger(1), list);
                if (list.size() == pageSize) {

                    sendMessage("getDateAdequate");
                } else {

                    sendMessage("getDateInadequate");
                }
            }

        } catch (SQLException e) {
            // Only logs: getFromNet is still true, so finally sends getDateComplete with no data
            // message before it.
            L.e("date base error");
        } finally {
            if (getFromNet) {

                sendMessage("getDateComplete");
            }
        }
    }

    /**
     * Same flow as getCustomCollectDateFromDb but for rows flagged recent, calling
     * getCustomRecentDate when none are cached.
     */
    @AsynMethod
    public void getCustomRecentDateFromDb() {
        System.out.println("getFromDB");
        boolean getFromNet = true;
        try {
            Dao<ClientEntity, Integer> myInstitutionDao = getHelper()
                    .getDao(ClientEntity.class);
            QueryBuilder<ClientEntity, Integer> myInstitutionQb = myInstitutionDao
                    .queryBuilder();
            myInstitutionQb.where().eq("recent", true);
            myInstitutionQb.orderBy("currentTimes", false);
            PreparedQuery<ClientEntity> query = myInstitutionQb.prepare();
            List<ClientEntity> list = myInstitutionDao.query(query);
            if (list.size() == 0) {
                getFromNet = false;
                getCustomRecentDate();
            } else {

                mModel.put(new GInteger(1), list);
                if (list.size() == pageSize) {

                    sendMessage("getDateAdequate");
                } else {

                    sendMessage("getDateInadequate");
                }
            }

        } catch (SQLException e) {
            L.e("date base error");
        } finally {
            if (getFromNet) {

                sendMessage("getDateComplete");
            }
        }
    }

    /**
     * Fetches page 1 of recent clients, reports it to the UI, then rebuilds the recent cache. The
     * status message is sent before the cache is touched, and getDateComplete is sent in finally
     * whether the fetch worked or not, preceded by getDateFail on failure.
     */
    @AsynMethod
    public void getCustomRecentDate() {
        page = 1;
        try {
            // page++ is evaluated before the API call, so page is 2 here even if the call throws;
            // the outer catch brings it back to 1.
            ArrayList<ClientEntity> list = api.getRecentClient(pageSize,
                    page++);
            // An empty first page sends getDateNo and still runs the cache step, which then only
            // clears the recent flags.
            if (list.size() == 0) {
                sendMessage("getDateNo");
            } else {

                mModel.put(new GInteger(1), list);
                if (list.size() == pageSize) {
                    sendMessage("getDateAdequate");
                } else {
                    sendMessage("getDateInadequate");
                }
            }

            // Cache errors are only logged here, so they never reset page or send getDateFail
            // after the UI has already received its data.
            try {
                Dao<ClientEntity, String> myInstitutionDao = getHelper()
                        .getDao(ClientEntity.class);
                UpdateBuilder<ClientEntity, String> bui = myInstitutionDao
                        .updateBuilder();
                // Clears the recent column on every ClientEntity row before the fetched clients
                // are written back.
                bui.updateColumnValue("recent", false);
                bui.update();
                if (list.size() > 0) {
                    // Walks the list from last to first, so the first client of the page is the
                    // last one written.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        ClientEntity client = list.get(i);
                        ClientEntity entity = myInstitutionDao.queryForId(client
                                .getId());
                        if (entity == null) {
                            myInstitutionDao.create(client);
                        } else {
                            // Keeps the stored delegation agent's generid on the incoming client,
                            // then overwrites the row with the incoming object; a missing
                            // delegation agent throws into the inner catch and leaves the
                            // remaining clients unwritten.
                            client.getDelegation_agent().setGenerid(entity.getDelegation_agent().getGenerid());
                            myInstitutionDao.update(client);
                        }
                    }
                }

            } catch (Exception e) {
                L.e(e);
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }

    /**
     * Fetches the next page of recent clients into key 2. It sends no getDateComplete, and an
     * empty page and a failed fetch both end in the same getMoeDateNo message. A failure
     * decrements page so the same page is asked for again.
     */
    @AsynMethod(methodType = ArgeType.atom)
    public void getCustomMoreRecentDate() {

        try {
            ArrayList<ClientEntity> list = api.getRecentClient(pageSize,
                    page++);
            if (list.size() == 0) {
                sendMessage("getMoeDateNo");
            } else {
                if (list.size() == pageSize) {
                    mModel.put(new GInteger(2), list);
                    sendMessage("getMoreDateAdequate");
                } else {

                    mModel.put(new GInteger(2), list);
                    sendMessage("getMoreDateInadequate");
                }
            }

        } catch (Exception e) {
            page--;
            dealWithException(e);

            sendMessage("getMoeDateNo");
        }

    }

    /**
     * Network load for collected clients, with the same messages and page handling as
     * getCustomRecentDate; only the cache rebuild differs.
     */
    @AsynMethod
    public void getCustomCollectDate() {
        page = 1;
        try {
            ArrayList<ClientEntity> list = api.getClientCollection(pageSize,
                    page++);
            if (list.size() == 0) {
                sendMessage("getDateNo");
            } else {

                mModel.put(new GInteger(1), list);
                if (list.size() == pageSize) {

                    sendMessage("getDateAdequate");
                } else {

                    sendMessage("getDateInadequate");
                }
            }

            try {
                Dao<ClientEntity, String> myInstitutionDao = getHelper()
                        .getDao(ClientEntity.class);
                UpdateBuilder<ClientEntity, String> bui = myInstitutionDao
                        .updateBuilder();
                // Clears collect on every row; the loop below sets it again only for clients on
                // this first page.
                bui.updateColumnValue("collect", false);
                bui.update();
                if (list.size() > 0) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        ClientEntity client = list.get(i);
                        ClientEntity entity = myInstitutionDao.queryForId(client
                                .getId());
                        // A new client is stored in full with collect set, while for a known
                        // client only the stored row's collect flag changes, so the other incoming
                        // fields are not written.
                        if (entity == null) {
                            client.setCollect(true);
                            myInstitutionDao.create(client);

                        } else {
                            entity.setCollect(true);
                            myInstitutionDao.update(entity);
                        }
                    }
                }

            } catch (Exception e) {
                L.e(e);
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }

    /**
     * Next page of collected clients into key 2, with the same message and page rules as
     * getCustomMoreRecentDate.
     */
    @AsynMethod(methodType = ArgeType.atom)
    public void getCustomMoreCollectDate() {

        try {
            ArrayList<ClientEntity> list = api.getClientCollection(pageSize,
                    page++);
            if (list.size() == 0) {
                sendMessage("getMoeDateNo");
            } else {
                if (list.size() == pageSize) {
                    mModel.put(new GInteger(2), list);
                    sendMessage("getMoreDateAdequate");
                } else {

                    mModel.put(new GInteger(2), list);
                    sendMessage("getMoreDateInadequate");
                }
            }

        } catch (Exception e) {
            page--;
            dealWithException(e);

            sendMessage("getMoeDateNo");
        }

    }

    /**
     * Shows cached visit logs whose visit_date is later than the current time in epoch
     * milliseconds, soonest first. When none are found it calls getCustomAppointmentDate, using
     * the same message rules as the other FromDb methods.
     */
    @AsynMethod
    public void getCustomAppointmentDateFromDb() {
        boolean getFromNet = true;
        try {
            Dao<ClientVisitLogEntity, Integer> myInstitutionDao = getHelper()
                    .getDao(ClientVisitLogEntity.class);
            QueryBuilder<ClientVisitLogEntity, Integer> builder = myInstitutionDao
                    .queryBuilder();
            builder.where().gt("visit_date", System.currentTimeMillis());
            builder.orderBy("visit_date", true);
            List<ClientVisitLogEntity> list = builder.query();
            if (list.size() == 0) {
                getFromNet = false;
                getCustomAppointmentDate();
            } else {

                mModel.put(new GInteger(1), list);
                if (list.size() == pageSize) {
                    sendMessage("getDateAdequate");
                } else {

                    sendMessage("getDateInadequate");
                }
            }

        } catch (SQLException e) {
            L.e("date base error");
        } finally {
            if (getFromNet) {

                sendMessage("getDateComplete");
            }
        }
    }

    /**
     * Fetches page 1 of appointments; the API call takes only the page number, but the Adequate
     * check still compares against pageSize.
     */
    @AsynMethod
    public void getCustomAppointmentDate() {
        page = 1;
        ArrayList<ClientVisitLogEntity> list = null;
        try {
            list = api.getAppointmentClient(page++);

            if (list.size() == 0) {
                sendMessage("getDateNo");
            } else {
                mModel.put(new GInteger(1), list);
                if (list.size() == pageSize) {
                    sendMessage("getDateAdequate");
                } else {
                    sendMessage("getDateInadequate");
                }
            }

            try {
                Dao<ClientVisitLogEntity, Integer> visitLogDao = getHelper()
                        .getDao(ClientVisitLogEntity.class);
                // Deletes every cached visit log, and the next step clears every client's visitlog
                // flag, so afterwards the cache holds only this page's appointments.
                DeleteBuilder<ClientVisitLogEntity, Integer> db = visitLogDao
                        .deleteBuilder();
                db.delete();
                Dao<ClientEntity, String> myInstitutionDao = getHelper()
                        .getDao(ClientEntity.class);
                UpdateBuilder<ClientEntity, String> bui = myInstitutionDao
                        .updateBuilder();
                bui.updateColumnValue("visitlog", false);
                bui.update();
                if (list.size() > 0) {

                    // For each log, the client is stored or updated with visitlog set first, then
                    // the visit log itself is created. A client with no stored row is created from
                    // the object embedded in the log.
                    for (int i = 0; i < list.size(); i++) {
                        ClientVisitLogEntity visitLog = list.get(i);
                        ClientEntity entity = myInstitutionDao
                                .queryForId(visitLog.getClient().getId());
                        if (entity == null) {
                            visitLog.getClient().setVisitlog(true);
                            myInstitutionDao.create(visitLog.getClient());
                        } else {
                            entity.setVisitlog(true);
                            myInstitutionDao.update(entity);
                        }
                        visitLogDao.create(visitLog);
                    }
                    
                }
            } catch (Exception e) {
                L.e(e);
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }

    /**
     * Next page of appointments into key 2, with the same rules as the other More methods.
     */
    @AsynMethod(methodType = ArgeType.atom)
    public void getCustomMoreAppointmentDate() {

        try {
            ArrayList<ClientVisitLogEntity> list = api
                    .getAppointmentClient(page++);
            if (list.size() == 0) {
                sendMessage("getMoeDateNo");
            } else {
                if (list.size() == pageSize) {
                    mModel.put(new GInteger(2), list);
                    sendMessage("getMoreDateAdequate");
                } else {

                    mModel.put(new GInteger(2), list);
                    sendMessage("getMoreDateInadequate");
                }
            }

        } catch (Exception e) {
            page--;
            dealWithException(e);

            sendMessage("getMoeDateNo");
        }

    }

    /**
     * Joins the selected house ids into one string with a trailing semicolon, so ids 3 and 7
     * become "3;7;" and an empty list becomes "". Success stores "0" under "result" and sends
     * addSuccessCallBack, while failures go only to dealWithException. dismissAnimation is sent in
     * finally either way.
     */
    @AsynMethod
    public void submitNewVisit(String client_id, String type,
            ArrayList<HouseEntity> plist, String content, String coordinate) {
        StringBuffer sb = new StringBuffer();
        // plist must not be null: this loop runs outside the try, so an exception here escapes
        // without dismissAnimation being sent.
        for (HouseEntity house : plist) {
            sb.append(house.getId() + ";");
        }
        try {
            api.postAddNewVisit(client_id, type, sb.toString(), content,
                    coordinate);
            mModel.put(new GString("result"), "0");
            sendMessage("addSuccessCallBack");
        } catch (Exception e) {

            dealWithException(e);
        } finally {

            sendMessage("dismissAnimation");
        }

    }

}
