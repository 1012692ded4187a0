package br.com.mivalix.citgismobile.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.entity.Answer;
import br.com.mivalix.citgismobile.entity.Question;
import br.com.mivalix.citgismobile.entity.Quiz;
import br.com.mivalix.citgismobile.entity.User;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class DBHelperMivalixTelemetria extends DBHelperBase {

	private static final int 	DATABASE_VERSION 	= 3;

	/** Instancia da classe DBHelperMivalixTelemetria */
	private static DBHelperMivalixTelemetria instance;

	/** Dao para a classe User */
	private Dao<User, ?> userDao;

	/** Dao para a classe Quiz */
	private Dao<Quiz, ?> quizDao;

	/** Dao para a classe Answer */
	private Dao<Answer, ?> answerDao;

	/** Dao para a classe Question */
	private Dao<Question, ?> questionDao;

	/**
	 * Construtor do banco.
	 *
	 * @param pContext - Contexto da aplicacao.
	 */
	public DBHelperMivalixTelemetria(Context pContext) {

		super(pContext, Constants.DB_NAME, DATABASE_VERSION);
	}

	/**
	 * Recupera instancia da classe DBHelperMivalixTelemetria.
	 *
	 * @param pContext - Contexto da tela.
	 *
	 * @return Instancia da classe DBHelperMivalixTelemetria.
	 */
	public static DBHelperMivalixTelemetria getInstance(Context pContext) {

		if (instance == null) {
			instance = new DBHelperMivalixTelemetria(pContext);
		}

		return instance;
	}

	/**
	 * Libera instancia da classe.
	 */
	public static void liberaInstancia() {

		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	/**
	 * Executa, numa unica transacao, a lista de scripts de atualizacao.
	 * Os scripts devem estar no formato valido aceito pelo SQLite!
	 *
	 * @param pScript - Lista de scripts a serem executados
	 */
	private void executaScriptAtualizacao(List<String> pScript) {

		SQLiteDatabase database = getWritableDatabase();

		if (!database.isOpen()) {
			logger.info("Database nao esta aberta. Atualizacao abortada!");
			return;
		}

		database.beginTransaction();

		try {
			for (String script : pScript) {

				database.execSQL(script);
			}

			logger.info("Script de atualizacao executado com sucesso!");
			database.setTransactionSuccessful();

		} catch(Exception e) {

			logger.error("Exception capturada ao executar script de atualizacao: ", e);
		}

		finally {
			database.endTransaction();
		}

	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

		try {
			TableUtils.createTable(connectionSource, User.class);
			TableUtils.createTable(connectionSource, Quiz.class);
			TableUtils.createTable(connectionSource, Question.class);
			TableUtils.createTable(connectionSource, Answer.class);

			userDao = DaoManager.createDao(connectionSource, User.class);
			quizDao = DaoManager.createDao(connectionSource, Quiz.class);
			questionDao = DaoManager.createDao(connectionSource, Question.class);
			answerDao = DaoManager.createDao(connectionSource, Answer.class);

		} catch (SQLException e) {
		}

	}


	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		//Atualizando DB da v1 para v2 ou posterior
		if(oldVersion < 2){

			database.execSQL("ALTER TABLE TELEMETRIA_QUIZ ADD COLUMN OBSERVACAO VARCHAR");
		}

	}
}
