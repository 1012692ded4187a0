package br.com.mivalix.citgismobile.dbhelper;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public abstract class DBHelperBase extends OrmLiteSqliteOpenHelper {

	/**
	 * Construtor para criacao da database.
	 *
	 * @param pContext - Contexto da aplicacao.
	 * @param pDatabaseName - Nome da database a ser criada.
	 * @param pDatabaseVersion - Versao da database a ser criada.
	 */
	public DBHelperBase(Context pContext, String pDatabaseName, int pDatabaseVersion) {

		super(pContext, pDatabaseName, null, pDatabaseVersion);
	}
}
