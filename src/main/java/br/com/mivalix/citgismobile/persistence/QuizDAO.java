package br.com.mivalix.citgismobile.persistence;

import android.content.Context;

import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.Quiz;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class QuizDAO extends BaseDAO<Quiz, Integer> {

    /** Instancia da classe QuizDAO */
    private static QuizDAO instance;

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
    private QuizDAO(ConnectionSource pConnection) throws SQLException {

        super(pConnection, Quiz.class);
    }

    /**
     * Recupera instancia da classe QuizDAO.
     *
     * @param pContext - Contexto da aplicação.
     *
     * @return Instancia da classe QuizDAO.
     *
     * @throws SQLException - Erro ao criar interface para acesso ao BD.
     */
    public static QuizDAO getInstance(Context pContext) throws SQLException {

        if (instance == null) {

            DBHelperMivalixTelemetria dbHelper = DBHelperMivalixTelemetria.getInstance(pContext);

            instance = new QuizDAO(dbHelper.getConnectionSource());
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
    public List<Quiz> recuperaTodos() throws Exception {

        return queryForAll();
    }


}
