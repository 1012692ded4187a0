/*
 * Keeps one shared DAO for User rows. getInstance builds it on first use from the connection
 * source of DBHelperMivalixTelemetria, liberaInstancia drops it so the next call builds a new one,
 * and recuperaTodos reads every row through the inherited queryForAll.
 */
package br.com.mivalix.citgismobile.persistence;

import android.content.Context;

import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

/**
 * Shared DAO for User rows, built once from the DBHelperMivalixTelemetria connection source.
 */
public class UserDAO extends BaseDAO<User, Integer> {

    private static UserDAO instance;
    private Context context;

    private UserDAO(final ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, User.class);
    }

    public static UserDAO getInstance(Context context) throws SQLException {
        // Only the first call after a reset builds the DAO and stores its context; a context
        // passed to later calls is ignored.
        if(instance == null) {
            DBHelperMivalixTelemetria dbHelperMivalixTelemetria = DBHelperMivalixTelemetria.getInstance(context);
            instance = new UserDAO(dbHelperMivalixTelemetria.getConnectionSource());
            instance.context = context;
        }
        return instance;
    }

    public static void liberaInstancia(){
        instance = null;
    }

    public List<User> recuperaTodos() throws Exception {
        return queryForAll();
    }
}
