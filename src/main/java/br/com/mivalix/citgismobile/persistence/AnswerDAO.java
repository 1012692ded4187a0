package br.com.mivalix.citgismobile.persistence;

import android.content.Context;

import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.Answer;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class AnswerDAO extends BaseDAO<Answer, Integer> {

    /** Instancia da classe AnswerDAO */
    private static  AnswerDAO instance;

    /**
     * Contexto.
     */
    private Context    context;


    /**
     * Construtor do DAO com acesso.
     *
     * @param pConnection - Provedor de conexão com a DataBase.
     *
     * @throws SQLException - Erro ao criar interface para acesso ao BD.
     */
    private AnswerDAO(ConnectionSource pConnection) throws SQLException {

        super(pConnection, Answer.class);
    }

    /**
     * Recupera instancia da classe AnswerDAO.
     *
     * @param pContext - Contexto da aplicação.
     *
     * @return Instancia da classe AnswerDAO.
     *
     * @throws SQLException - Erro ao criar interface para acesso ao BD.
     */
    public static AnswerDAO getInstance(Context pContext) throws SQLException {

        if (instance == null) {

            DBHelperMivalixTelemetria dbHelper = DBHelperMivalixTelemetria.getInstance(pContext);

            instance = new AnswerDAO(dbHelper.getConnectionSource());
            instance.context = pContext;
        }

        return instance;
    }

    /**
     * Libera instancia da classe.
     */
    public static void liberaInstancia() {

        instance = null;
    }


    /**
     * Método utilizado para recuperar todos os registros da tabela.
     *
     * @return Lista com todos os registros.
     *
     * @throws Exception - Erro ao recuperar registros.
     */
    public List<Answer> recuperaTodos() throws Exception {

        return queryForAll();
    }
}
