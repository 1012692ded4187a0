package br.com.mivalix.citgismobile.persistence;

import android.content.Context;

import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.Question;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class QuestionDAO extends BaseDAO<Question, Integer> {

    /** Instancia da classe QuestionDAO */
    private static QuestionDAO instance;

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
    private QuestionDAO(ConnectionSource pConnection) throws SQLException {

        super(pConnection, Question.class);
    }

    /**
     * Recupera instancia da classe QuestionDAO.
     *
     * @param pContext - Contexto da aplicação.
     *
     * @return Instancia da classe QuestionDAO.
     *
     * @throws SQLException - Erro ao criar interface para acesso ao BD.
     */
    public static QuestionDAO getInstance(Context pContext) throws SQLException {

        if (instance == null) {

            DBHelperMivalixTelemetria dbHelper = DBHelperMivalixTelemetria.getInstance(pContext);

            instance = new QuestionDAO(dbHelper.getConnectionSource());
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
    public List<Question> recuperaTodos() throws Exception {

        return queryForAll();
    }

}
