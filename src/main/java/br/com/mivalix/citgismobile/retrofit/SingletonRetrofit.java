package br.com.mivalix.citgismobile.retrofit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.Quiz;
import br.com.mivalix.citgismobile.persistence.TempData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;

import java.io.InputStream;
import java.security.KeyStore;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton for managing instances from Retrofit library.
 * Do all calls from 'CIT GIS MOBILE' Web Service, to request or sync data
 * and process the result, making it possible or not, to present to user.
 */

public class SingletonRetrofit {
    private static final String API_BASE_URL = "http://203.0.113.10:8082/api/rest/service/";
    private String LOCAL_URL = "http://203.0.113.20:9084/api/rest/service/";

    /**
     * The static field only ever holds an instance whose context field is the application context
     * set in the constructor. The annotation silences the lint check about static fields that
     * reach a Context.
     */
    @SuppressLint("StaticFieldLeak")
    private static SingletonRetrofit instance;
    /**
     * Kept so getInstance can compare its parsed base URL with the requested one and decide
     * whether to rebuild.
     */
    private Retrofit retrofit;
    /**
     * Generated implementation of ServerInterface; every public method below sends its request
     * through this object.
     */
    private ServerInterface client;
    /**
     * Cached the first time the one-argument getInstance runs and reused afterwards; this class
     * only reads the stored server address from it.
     */
    private static SharedPreferences preferences;

    /**
     * In-process broadcaster used by most methods. Receivers for those actions must be registered
     * with LocalBroadcastManager, because a receiver registered only on a Context does not get
     * these intents.
     */
    private LocalBroadcastManager localBroadcastManager;
    private Context context;

    /**
     * Only getInstance calls this. A null base_url means the default address, and the same null
     * reaches getClient.
     */
    private SingletonRetrofit(final Context context, final String base_url) {
        // Storing the application context lets the long-lived singleton, and the callbacks it
        // enqueues, outlive whichever screen first asked for it.
        this.context = context.getApplicationContext();

        this.localBroadcastManager =
                LocalBroadcastManager.getInstance(this.context);

        // Lenient parsing lets the converter read bodies that are not strict JSON, such as a bare
        // text value for the calls typed as String or Boolean.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Timeouts and the optional socket factory come from getClient, which receives the raw
        // base_url, null included.
        OkHttpClient.Builder httpClient = getClient(this.context, base_url);

        Retrofit.Builder builder;
        // A null URL selects API_BASE_URL. This must stay in step with the effectiveUrl rule in
        // getInstance, or the URL comparison there would fail and force a rebuild on every call.
        if (base_url == null) {
            builder = new Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gson));
        } else {
            builder = new Retrofit.Builder()
                    .baseUrl(base_url)
                    .addConverterFactory(GsonConverterFactory.create(gson));
        }

        // Attaching the OkHttp client here applies its timeouts and its socket factory, if one was
        // set, to every call made through client.
        retrofit = builder
                .client(httpClient.build())
                .build();

        client = retrofit.create(ServerInterface.class);
    }

    /**
     * Returns the shared instance and replaces it when the requested address differs from the
     * current one. Example: a null argument gives effectiveUrl = API_BASE_URL, which matches an
     * instance built with null. A later call with another address fails the equals test and builds
     * a new instance, while references obtained earlier keep pointing at the old one.
     */
    public static synchronized SingletonRetrofit getInstance(final Context context, final String base_url) {
        // A null URL means the default base URL is used.
        String effectiveUrl = base_url == null ? API_BASE_URL : base_url;
        // The comparison uses the text of Retrofit's parsed HttpUrl. A passed string that parses
        // to different text, for example one with an uppercase host, never matches, so each such
        // call builds a new instance.
        if( null == instance || !effectiveUrl.equals(instance.retrofit.baseUrl().toString())) {
            // Replacing the static field does not cancel calls already enqueued on the old client;
            // their callbacks still run and broadcast through the old instance's fields.
            instance = new SingletonRetrofit(context, base_url);
        }
        return instance;
    }

    /**
     * Entry point for callers that rely on the address the user picked, which is stored under
     * choosed_ip. A missing key yields null and therefore the default address.
     */
    public static synchronized SingletonRetrofit getInstance(final Context context) {
        // The preferences object is fetched once; later calls never look at the passed context for
        // this lookup.
        if (null == preferences)
            preferences = (context).getSharedPreferences(Constants.SHARED_PREF_KEY,
                    Context.MODE_PRIVATE);
        // Delegates to the two-argument form, so the rebuild-on-change rule applies to whatever
        // value is currently stored.
        return getInstance(context, preferences.getString("choosed_ip", null));
    }

    private OkHttpClient.Builder getClient(Context context, String base_url) {
        try {
            if (base_url.contains("http://"))
                throw new Exception();

            // Loading the keyStore
            KeyStore truststore = KeyStore.getInstance("BKS");
            // Must match the password the raw BKS resource was created with; otherwise load throws
            // and the catch branch returns the builder without the trust store.
            char[] pass = "KEYSTORE_PASSWORD".toCharArray();
            final InputStream keyStoreInput = context.getResources().openRawResource(R.raw.sitbus_com_br);
            truststore.load(keyStoreInput, pass);
            keyStoreInput.close();

            // Creating a TrustManager:
            String defaultAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            // Initialising the factory with the loaded store makes its certificates the trust
            // anchors for this client, in place of the device's default store.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(defaultAlgorithm);
            tmf.init(truststore);

            /* Getting the TrustManager */
            X509TrustManager x509Tmanager = (X509TrustManager) tmf.getTrustManagers()[0];

            // Creating an SSLSocketFactory that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the provider choose its default source.
            sslContext.init(null, new TrustManager[]{x509Tmanager}, null);
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // The timeouts repeat those of the fallback builder, so both paths differ only in how
            // server certificates are checked.
            return new OkHttpClient.Builder()
                    .readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory, x509Tmanager);

        } catch (Exception e) {
            // Plain HTTP, no URL or failed trust store setup: client without the bundled trust store.
            return new OkHttpClient.Builder()
                    .readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS);
        }
    }

    //region GETS AND SYNCS
    /**CALL FOR LOGIN FROM CIT GIS MOBILE WEB SERV*/
    public void getLogin(String nome, String senha){

        // Sends login and password as a parameter map and reports on LOGIN_ACTION through the
        // local broadcaster. Receivers read ValidLogin first and, only when it is true, the user
        // fields copied from the first list element.
        final Intent intent = new Intent("LOGIN_ACTION");
        intent.setPackage(context.getPackageName());

        Map<String,String> params = new HashMap<>();

        params.put("login", nome);
        params.put("pass", senha);

        // The service answers with a list, and only element 0 is ever read.
        Call<List<UserRetrofit>> call = client.getUser(params);
        call.enqueue(new Callback<List<UserRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<UserRetrofit>> call, @NonNull Response<List<UserRetrofit>> response) {
                // Four conditions make the login invalid: no body, an empty list, a null first
                // element, or a first element without a login. A non-2xx HTTP status also arrives
                // in onResponse with a null body and takes this branch.
                if (response.body() == null || response.body().size() == 0 || response.body().get(0) == null || response.body().get(0).getLogin() == null) {
                    intent.putExtra("ValidLogin", false);
                    Toast.makeText(context, R.string.erro_conexao,Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("ValidLogin", true);
                    intent.putExtra("login", response.body().get(0).getLogin());
                    intent.putExtra("pass", response.body().get(0).getPass());
                    intent.putExtra("name", response.body().get(0).getNomeInstrutor());
                    intent.putExtra("matricula", response.body().get(0).getMatriculaInstrutor());
                    intent.putExtra("nomeOperadora", response.body().get(0).getNomeOperadora());
                    intent.putExtra("codOperadora", response.body().get(0).getCodOperadora());
                    intent.putExtra("restricao", response.body().get(0).getRestricao());
                    // The whole user object is attached next to the separate fields, which
                    // requires UserRetrofit to be Parcelable or Serializable for this putExtra
                    // overload to compile.
                    intent.putExtra("user", response.body().get(0));
                }
                // Exactly one LOGIN_ACTION broadcast is sent per response, whichever branch ran.
                localBroadcastManager.sendBroadcast(intent);
            }
            @Override
            public void onFailure(@NonNull Call<List<UserRetrofit>> call, @NonNull Throwable throwable) {
                // Reached on transport problems such as no connection, a timeout, a TLS handshake
                // error or a body the converter could not parse. HTTP error statuses do not come
                // here.
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("ValidLogin", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR VEHICLE FROM CIT GIS MOBILE WEB SERV*/
    public void getCabecalho(String veiculo){

        // Looks up header data for a vehicle and reports on MONITORING_ACTION. Unlike most methods
        // here it uses Context.sendBroadcast, so the receiver must be registered on a Context
        // rather than with LocalBroadcastManager.
        final Intent intent = new Intent("MONITORING_ACTION");
        // The package restriction matters here because the Context broadcast is system-wide; it
        // keeps delivery to this app's own receivers.
        intent.setPackage(context.getPackageName());

        Map<String,String> params = new HashMap<>();

        params.put("veiculo", veiculo);

        // Only the first element of the returned list is used.
        Call<List<QuizRetrofit>> call = client.getCabecalho(params);
        call.enqueue(new Callback<List<QuizRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<QuizRetrofit>> call, @NonNull Response<List<QuizRetrofit>> response) {
                // A missing body, an empty list or a null first element counts as a connection
                // problem and sends ValidVeiculo false.
                if (response.body() == null || response.body().size() == 0 || response.body().get(0) == null) {
                    Toast.makeText(context,"Houve um erro ao estabelecer conexão!", Toast.LENGTH_SHORT).show();
                    intent.putExtra("ValidVeiculo", false);
                    context.sendBroadcast(intent);
                } else {
                    // A first element whose vehicle field equals the text "0" is reported as an
                    // invalid vehicle. In this branch the broadcast goes out before the toast is
                    // shown.
                    if (response.body().get(0).getVeiculo().compareTo("0") == 0) {
                        intent.putExtra("ValidVeiculo", false);
                        context.sendBroadcast(intent);
                        Toast.makeText(context,"Veículo inválido!", Toast.LENGTH_SHORT).show();
                    } else {
                        // On success every field is copied from element 0 into its own extra; the
                        // receiver reads them by these exact key names.
                        intent.putExtra("ValidVeiculo", true);
                        intent.putExtra("veiculo", response.body().get(0).getVeiculo());
                        intent.putExtra("nomeMotorista", response.body().get(0).getNomeMotorista());
                        intent.putExtra("matricula", response.body().get(0).getMatriculaMotorista());
                        intent.putExtra("localDesembarque", response.body().get(0).getLocalDesembarque());
                        intent.putExtra("localEmbarque", response.body().get(0).getLocalEmbarque());
                        intent.putExtra("linha", response.body().get(0).getLinha());
                        intent.putExtra("idInsertGaragem", response.body().get(0).getIdInsertGaragem());
                        intent.putExtra("idInsertLinha", response.body().get(0).getIdInsertLinha());
                        intent.putExtra("idInsertVeiculo", response.body().get(0).getIdInsertVeiculo());
                        context.sendBroadcast(intent);
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<QuizRetrofit>> call, @NonNull Throwable throwable) {
                // Failure shows a retry message and still broadcasts ValidVeiculo false, so a
                // waiting screen can stop.
                Toast.makeText(context,"Não foi possivel comunicar com o servidor! Tente novamente!", Toast.LENGTH_SHORT).show();
                intent.putExtra("ValidVeiculo", false);
                context.sendBroadcast(intent);
            }
        });
    }


    /**CALL FOR VEHICLE QUESTIONS FROM CIT GIS MOBILE WEB SERV*/
    public void getVeiculoQuestionario(String veiculo, String restricao){

        // Sends one broadcast per question on VEICULO_QUESTIONARIO_ACTION, then a closing
        // broadcast with questionsFinished true. All of them go through Context.sendBroadcast.
        final Intent intent = new Intent("VEICULO_QUESTIONARIO_ACTION");
        intent.setPackage(context.getPackageName());

        Map<String,String> params = new HashMap<>();

        params.put("veiculo", veiculo);

        // When restricao is null the key is left out of the map entirely; most methods below
        // follow the same pattern.
        if (restricao != null)
            params.put("restricao", restricao);

        Call<List<QuestionsRetrofit>> call = client.getVeiculoQuestionario(params);
        call.enqueue(new Callback<List<QuestionsRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<QuestionsRetrofit>> call, @NonNull Response<List<QuestionsRetrofit>> response) {
                if (response.body() != null) {
                    // The same Intent is changed and re-sent for each element, and each send
                    // carries the extras present at that moment. Example with two questions: two
                    // broadcasts with questionsFinished false, then a third with true that still
                    // holds the second question's fields and ValidQuestion true.
                    for (int cont = 0; cont < response.body().size(); cont++) {
                        intent.putExtra("ValidQuestion", true);
                        intent.putExtra("questionsFinished", false);
                        intent.putExtra("idQuestionGiz", response.body().get(cont).getId());
                        intent.putExtra("question", response.body().get(cont).getQuestion());
                        intent.putExtra("answers", response.body().get(cont).getAnswers());

                        context.sendBroadcast(intent);
                    }
                } else
                    Toast.makeText(context,"Houve um erro ao estabelecer conexão!", Toast.LENGTH_SHORT).show();

                // Sent even after a null body, so the receiver always gets an end marker. With an
                // empty list this is the only broadcast, and it carries no ValidQuestion extra.
                intent.putExtra("questionsFinished", true);
                context.sendBroadcast(intent);
            }
            @Override
            public void onFailure(@NonNull Call<List<QuestionsRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context,"Não foi possivel comunicar com o servidor!", Toast.LENGTH_SHORT).show();
                // The failure path sends ValidQuestion false but no questionsFinished extra, so
                // receivers have to treat either key as the end.
                intent.putExtra("ValidQuestion", false);
                context.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR POST RESULT FROM QUESTION TO CIT GIS MOBILE WEB SERV*/
    public void postResult(AvaliacaoRetrofit avaliacao){
        // Posts one evaluation as JSON and, when the reply names a quiz ID, marks that local Quiz
        // row as synced. It reuses VEICULO_QUESTIONARIO_ACTION, so the questionnaire receiver also
        // handles the end of the upload.
        final Intent intent = new Intent("VEICULO_QUESTIONARIO_ACTION");
        intent.setPackage(context.getPackageName());

        // The body is whatever AvaliacaoRetrofit.getJson returns; the reply is typed as String.
        Call<String> call = client.sincronizaAvaliacao(avaliacao.getJson());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.body() != null) {
                    try {
                        // A reply that starts with "0" leaves the database alone; any other reply
                        // is parsed whole as the row ID. Example: the reply "42" looks up and
                        // updates the Quiz whose ID is 42.
                        if (response.body().substring(0, 1).compareTo("0") != 0){

                            // The DAO comes from the app's database helper singleton, opened with
                            // the application context.
                            Dao<Quiz, Integer> quizDao = DBHelperMivalixTelemetria.getInstance(context).getDao(Quiz.class);
                            Quiz quiz = quizDao.queryBuilder().where().eq("ID", Integer.valueOf(response.body())).queryForFirst();

                            Calendar now = Calendar.getInstance();
                            // The sync date is stored as day/month/year text, formatted with the
                            // device's default locale at the moment the response arrives.
                            String dataSync = (new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())).format(now.getTime());

                            // Status 1 together with the sync date is the state this method writes
                            // after a successful upload.
                            quiz.setStatus(1);
                            quiz.setDataSync(dataSync);

                            quizDao.update(quiz);
                        }

                    } catch (SQLException e) {
                        // Database errors are only printed; the broadcast below still goes out
                        // with questionsFinished true.
                        e.printStackTrace();
                    }
                } else
                    Toast.makeText(context,"Houve um erro ao estabelecer conexão!", Toast.LENGTH_SHORT).show();

                // Every non-failure response ends with this broadcast, whether or not a row was
                // updated.
                intent.putExtra("questionsFinished", true);
                context.sendBroadcast(intent);
            }
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable throwable) {
                Toast.makeText(context,"Não foi possivel comunicar com o servidor!", Toast.LENGTH_SHORT).show();
                // The failure path sends ValidQuestion false instead of questionsFinished, the
                // same pair of keys getVeiculoQuestionario uses.
                intent.putExtra("ValidQuestion", false);
                context.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR LOCATION FROM CIT GIS MOBILE WEB SERV*/
    public void getLocations(){

        // Fetches the full location list with no parameters and reports on LOCATIONS_ACTION
        // through Context.sendBroadcast.
        final Intent intent = new Intent("LOCATIONS_ACTION");
        intent.setPackage(context.getPackageName());

        Call<List<LocationsRetrofit>> call = client.getLocations();
        call.enqueue(new Callback<List<LocationsRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<LocationsRetrofit>> call, @NonNull Response<List<LocationsRetrofit>> response) {
                // A null body and an empty list are handled alike: validInfo false and a
                // connection-error toast.
                if (response.body() == null || response.body().size() == 0) {
                    intent.putExtra("validInfo", false);
                    Toast.makeText(context, R.string.erro_conexao,Toast.LENGTH_SHORT).show();
                    context.sendBroadcast(intent);
                } else {
                    // Copied into an ArrayList because putParcelableArrayListExtra takes that
                    // type; LocationsRetrofit therefore has to be Parcelable.
                    ArrayList<LocationsRetrofit> list = new ArrayList<>(response.body());

                    intent.putParcelableArrayListExtra("locationsList", list);
                    intent.putExtra("validInfo", true);
                    context.sendBroadcast(intent);
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<LocationsRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                context.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR INFOS FROM CIT GIS MOBILE WEB SERV*/
    public void getInfos(String upex, String veiculo, String restricao){

        // Fetches informational text for upex and vehicle and reports on INFOS_ACTION through
        // Context.sendBroadcast. An empty answer produces no toast, only ValidInfo false.
        final Intent intent = new Intent("INFOS_ACTION");
        intent.setPackage(context.getPackageName());

        Map<String,String> params = new HashMap<>();

        params.put("upex", upex);
        params.put("veiculo", veiculo);

        if (restricao != null)
            params.put("restricao", restricao);

        Call<List<InfosRetrofit>> call = client.getInfos(params);
        call.enqueue(new Callback<List<InfosRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<InfosRetrofit>> call, @NonNull Response<List<InfosRetrofit>> response) {
                if (response.body() == null || response.body().size() == 0) {
                    intent.putExtra("ValidInfo", false);
                    context.sendBroadcast(intent);
                } else {
                    intent.putExtra("ValidInfo", true);
                    // Only the infos field of the first element is forwarded; any further elements
                    // are dropped.
                    intent.putExtra("info", response.body().get(0).getInfos());
                    context.sendBroadcast(intent);
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<InfosRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context,"Não foi possivel comunicar com o servidor!", Toast.LENGTH_SHORT).show();
                intent.putExtra("ValidInfo", false);
                context.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR FILTERS FROM CIT GIS MOBILE WEB SERV*/
    public void getFilters(){

        // Broadcast only through the local broadcaster, so no package is set. A failure sends
        // ValidFilter false without a toast.
        final Intent intent = new Intent("FILTERS_ACTION");

        Call<List<GeneralStringRetrofit>> call = client.getFilters();
        call.enqueue(new Callback<List<GeneralStringRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<GeneralStringRetrofit>> call, @NonNull Response<List<GeneralStringRetrofit>> response) {
                // The size check rejects empty lists; on success only the text of element 0 is
                // forwarded under filter.
                if (response.body() == null || response.body().size() <= 0) {
                    intent.putExtra("ValidFilter", false);
                    localBroadcastManager.sendBroadcast(intent);
                } else {
                    intent.putExtra("ValidFilter", true);
                    intent.putExtra("filter", response.body().get(0).getTexto());
                    localBroadcastManager.sendBroadcast(intent);
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<GeneralStringRetrofit>> call, @NonNull Throwable throwable) {
                intent.putExtra("ValidFilter", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR EQUIPAMENT FROM CIT GIS MOBILE WEB SERV*/
    public void getEquipamentos(String usuario, String operadora, String filtro, String restricao){

        // Requests equipment text for a user, operator and filter and reports on
        // EQUIPAMENT_ACTION; the result text travels in the message extra.
        final Intent intent = new Intent("EQUIPAMENT_ACTION");

        Map<String,String> params = new HashMap<>();

        params.put("usuario", usuario);
        params.put("operadora", operadora);
        params.put("filtro", filtro);

        if (restricao != null)
            params.put("restricao", restricao);

        Call<List<GeneralStringRetrofit>> call = client.getEquipaments(params);
        call.enqueue(new Callback<List<GeneralStringRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<GeneralStringRetrofit>> call, @NonNull Response<List<GeneralStringRetrofit>> response) {
                // A missing body, an empty list or a null first element is treated as a connection
                // error.
                if (response.body() == null || response.body().size() == 0 || response.body().get(0) == null) {
                    Toast.makeText(context, R.string.erro_conexao,Toast.LENGTH_SHORT).show();
                    intent.putExtra("ValidText", false);
                    localBroadcastManager.sendBroadcast(intent);
                } else {
                    // A first element with null text gives ValidText false, a null message and a
                    // toast saying the filter returned nothing.
                    if (response.body().get(0).getTexto() != null) {
                        intent.putExtra("ValidText", true);
                        intent.putExtra("message", response.body().get(0).getTexto());
                        localBroadcastManager.sendBroadcast(intent);
                    } else {
                        intent.putExtra("ValidText", false);
                        intent.putExtra("message", response.body().get(0).getTexto());
                        localBroadcastManager.sendBroadcast(intent);
                        Toast.makeText(context,"Filtro não retornou resultados!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<GeneralStringRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("ValidText", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR PED FROM CIT GIS MOBILE WEB SERV*/
    public void getPed(String upex, String ped){

        // Same response handling as getInfos, but sent on PED_ACTION with upex and ped as
        // parameters, also through Context.sendBroadcast.
        final Intent intent = new Intent("PED_ACTION");
        intent.setPackage(context.getPackageName());

        Map<String,String> params = new HashMap<>();

        params.put("upex", upex);
        params.put("ped", ped);

        Call<List<InfosRetrofit>> call = client.getPed(params);
        call.enqueue(new Callback<List<InfosRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<InfosRetrofit>> call, @NonNull Response<List<InfosRetrofit>> response) {
                if (response.body() == null || response.body().size() == 0) {
                    intent.putExtra("ValidInfo", false);
                    context.sendBroadcast(intent);
                } else {
                    intent.putExtra("ValidInfo", true);
                    intent.putExtra("info", response.body().get(0).getInfos());
                    context.sendBroadcast(intent);
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<InfosRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context,"Não foi possivel comunicar com o servidor!", Toast.LENGTH_SHORT).show();
                intent.putExtra("ValidInfo", false);
                context.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR EQUIPAMENT VEHICLE FROM CIT GIS MOBILE WEB SERV*/
    public void getEquipamentosVeiculos(String usuario, String operadora, String filtro, String restricao){

        // Unlike getEquipamentos, the resulting text is written to shared preferences under
        // message instead of the intent, so receivers read it from there after ValidText true.
        final Intent intent = new Intent("EQUIPAMENT_VEHICLE_ACTION");

        Map<String,String> params = new HashMap<>();

        params.put("usuario", usuario);
        params.put("operadora", operadora);
        params.put("filtro", filtro);

        if (restricao != null)
            params.put("restricao", restricao);

        Call<List<GeneralStringRetrofit>> call = client.getEquipamentsVehicles(params);
        call.enqueue(new Callback<List<GeneralStringRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<GeneralStringRetrofit>> call, @NonNull Response<List<GeneralStringRetrofit>> response) {
                // Three outcomes: non-empty text is valid; an empty string shows the no-data
                // toast; a missing body, an empty list or null text shows the no-results toast.
                // Example: a list whose first text is "" gives nao_encontrado_dados.
                if (response.body() == null || response.body().size() == 0 || response.body().get(0).getTexto() == null || response.body().get(0).getTexto().isEmpty()) {
                    // Re-checks the same conditions to tell the empty-string case apart from the
                    // missing-data cases of the outer test.
                    if (response.body() != null && response.body().size() > 0 && response.body().get(0).getTexto() != null && response.body().get(0).getTexto().isEmpty()) {
                        intent.putExtra("ValidText", false);
                        Toast.makeText(context, R.string.nao_encontrado_dados, Toast.LENGTH_SHORT).show();
                    } else {
                        intent.putExtra("ValidText", false);
                        Toast.makeText(context, R.string.filtro_nao_resultados, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    intent.putExtra("ValidText", true);
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // a receiver that reads message after this broadcast sees the new value.
                    SharedPreferences.Editor preferencesEditor = context.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE).edit();

                    preferencesEditor.putString("message", response.body().get(0).getTexto());
                    preferencesEditor.apply();
                }
                // A single broadcast covers all three outcomes.
                localBroadcastManager.sendBroadcast(intent);
            }
            @Override
            public void onFailure(@NonNull Call<List<GeneralStringRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("ValidText", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR COMPANIES FILTER FROM CIT GIS MOBILE WEB SERV*/
    public void getCompanies(String codUsuario, String restricao){

        // Results go to TempData rather than into the intent, and the broadcast only carries
        // validInfo. getUserCompanies uses the same COMPANIES_ACTION but puts its list in the
        // intent, so receivers must know which call they made.
        final Intent intent = new Intent("COMPANIES_ACTION");

        Map<String,String> params = new HashMap<>();
        params.put("codUsuario", codUsuario);

        if (restricao != null)
            params.put("restricao", restricao);

        Call<List<CompaniesRetrofit>> call = client.getCompanies(params);
        call.enqueue(new Callback<List<CompaniesRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<CompaniesRetrofit>> call, @NonNull Response<List<CompaniesRetrofit>> response) {
                if (response.body() == null || response.body().size() == 0) {
                    Toast.makeText(context, R.string.erro_conexao,Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                } else {
                    intent.putExtra("validInfo", true);
                    // Stored as a new ArrayList copy of the body so later reads of TempData do not
                    // depend on the response object.
                    TempData.setCompaniesFilterPgv(new ArrayList<>(response.body()));
                }

                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<List<CompaniesRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR STATIONS FILTER FROM CIT GIS MOBILE WEB SERV*/
    public void getStations(String operadoras, String linhas){

        // Sends operadoras and linhas as a JSON body rather than a query map and reports on
        // STATIONS_ACTION.
        final Intent intent = new Intent("STATIONS_ACTION");

        JsonObject params = new JsonObject();

        params.addProperty("operadoras", operadoras);
        params.addProperty("linhas", linhas);

        Call<List<StationsRetrofit>> call = client.getStations(params);
        call.enqueue(new Callback<List<StationsRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<StationsRetrofit>> call, @NonNull Response<List<StationsRetrofit>> response) {
                // Three cases: a non-empty list is stored in TempData, an empty list shows the
                // no-stops toast, and a null body shows the connection error.
                if (response.body() != null && response.body().size() > 0) {
                    // When the first element is null, validInfo is never set, so the receiver gets
                    // a broadcast without the flag and sees whatever default it passes to
                    // getBooleanExtra.
                    if (response.body().get(0) != null) {
                        intent.putExtra("validInfo", true);

                        TempData.setStationsFilterPgv(new ArrayList<>(response.body()));
                    }
                } else if (response.body() != null && response.body().size() == 0) {
                    Toast.makeText(context, R.string.nao_encontrado_paradas,Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                } else {
                    Toast.makeText(context, R.string.erro_conexao,Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                }

                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<List<StationsRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR LINES FILTER FROM CIT GIS MOBILE WEB SERV*/
    public void getLines(String codUsuario, String restricao){

        // Same flow as getCompanies: the line list is stored in TempData and only validInfo
        // travels on LINES_ACTION.
        final Intent intent = new Intent("LINES_ACTION");

        // Get lines filter
        Map<String,String> params = new HashMap<>();
        params.put("codUsuario", codUsuario);

        if (restricao != null)
            params.put("restricao", restricao);

        Call<List<LinesRetrofit>> call = client.getLines(params);
        call.enqueue(new Callback<List<LinesRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<LinesRetrofit>> call, @NonNull Response<List<LinesRetrofit>> response) {
                if (response.body() == null || response.body().size() == 0) {
                    Toast.makeText(context, R.string.erro_conexao,Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                } else {
                    intent.putExtra("validInfo", true);
                    TempData.setLinesFilterPgv(new ArrayList<>(response.body()));
                }

                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<List<LinesRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR GRL FILTER FROM CIT GIS MOBILE WEB SERV*/
    public void getGRL(String operadoras, String paradas, String linhas, String codUsuario, String restricao){

    // Posts the chosen operators, stops, lines and user as JSON and receives a single object on
    // GRL_ACTION.
    final Intent intent = new Intent("GRL_ACTION");

    JsonObject params = new JsonObject();
    params.addProperty("operadoras", operadoras);
    params.addProperty("paradas", paradas);
    params.addProperty("linhas", linhas);
    params.addProperty("codUsuario", codUsuario);

    if (restricao != null)
        params.addProperty("restricao", restricao);

        Call<JsonObject> call = client.getGRL(params);
        call.enqueue(new Callback<JsonObject>() {
        @Override
        public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
            // The result counts as valid only when both codGrupo and limiteExcedido are present in
            // the returned object.
            if (response.body() == null || !response.body().has("codGrupo") || !response.body().has("limiteExcedido")) {
                Toast.makeText(context, R.string.erro_conexao,Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
            } else {
                intent.putExtra("validInfo", true);
                // codGrupo is converted to long and limiteExcedido to boolean before being put in
                // the intent, so receivers must read them with those types.
                intent.putExtra("codGrupo", response.body().get("codGrupo").getAsLong());
                intent.putExtra("limiteExcedido", response.body().get("limiteExcedido").getAsBoolean());
            }

            localBroadcastManager.sendBroadcast(intent);
        }

        @Override
        public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable throwable) {
            Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
            intent.putExtra("validInfo", false);
            localBroadcastManager.sendBroadcast(intent);
        }
    });
    }

    /**CALL FOR SYNC VIAJOURNEY FROM CIT GIS MOBILE WEB SERV*/
    public void sincronizaViagem(long codHoraProg, long codMotivo, String observacao, int tpAcao, String data, long codLinha, String loginUsuario, String nroVeiculoGestor, String restricao) {
        // Posts one trip action under p_-prefixed keys. The long and int arguments go into the
        // JSON as numbers, the rest as strings, and restricao is added only when non-null.
        final Intent intent = new Intent("SYNC_TRIP_ACTION");
        JsonObject params = new JsonObject();

        params.addProperty("p_hpv_cod_hora_prog", codHoraProg);
        params.addProperty("p_mtv_codigo_motivo", codMotivo);
        params.addProperty("p_hap_observacao", observacao);
        params.addProperty("p_hap_tp_acao", tpAcao);
        params.addProperty("p_data", data);
        params.addProperty("p_lin_cod_linha", codLinha);
        params.addProperty("p_login_usuario", loginUsuario);
        params.addProperty("p_vei_nro_veiculo_gestor", nroVeiculoGestor);

        if (restricao != null)
            params.addProperty("restricao", restricao);

        Call<Boolean> call = client.sincronizaViagem(params);
        call.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(@NonNull Call<Boolean> call, @NonNull Response<Boolean> response) {
                // validInfo only says that a Boolean came back; the service's own verdict is in
                // sucesso, which may be false.
                if (response.body() != null) {
                    intent.putExtra("validInfo", true);
                    intent.putExtra("sucesso", response.body());
                } else {
                    intent.putExtra("validInfo", false);
                    // A null body, for instance after an HTTP error status, is reported with the
                    // vehicle error message rather than the generic connection one.
                    Toast.makeText(context, R.string.erro_veiculo,Toast.LENGTH_SHORT).show();
                }
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<Boolean> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR SYNC PASSENGERS FROM CIT GIS MOBILE WEB SERV*/
    public void sincronizaPassageiros(String numeroVeiculoGestor, String horaPonto, String numPassageiros, String codParada, String data, Integer clima, String responsavel, String usuario, boolean registrarPc1, String restricao) {
        // Posts a passenger count for a stop and vehicle as JSON and reports on
        // SYNC_PASSAGEIROS_ACTION. A null clima is added to the JSON as a null value.
        final Intent intent = new Intent("SYNC_PASSAGEIROS_ACTION");
        JsonObject params = new JsonObject();

        params.addProperty("p_numero_veiculo_gestor", numeroVeiculoGestor);
        params.addProperty("p_hora_ponto", horaPonto);
        params.addProperty("p_flp_num_passageiros", numPassageiros);
        params.addProperty("p_par_cod_parada", codParada);
        params.addProperty("p_data", data);
        params.addProperty("p_clima", clima);
        params.addProperty("p_responsavel", responsavel);
        // The observations field is always sent as an empty string; no argument feeds it.
        params.addProperty("p_observacoes", "");
        params.addProperty("p_usuario", usuario);
        params.addProperty("p_registrar_pc1", registrarPc1);

        if (restricao != null)
            params.addProperty("restricao", restricao);

        Call<JsonObject> call = client.sincronizaPassageiros(params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject result = response.body();
                // The presence of numero_veiculo and cod_viagem decides validity. The flags are
                // then read as booleans and the trip code as a long.
                if (result != null && result.has("numero_veiculo") && result.has("cod_viagem")) {
                    intent.putExtra("validInfo", true);
                    intent.putExtra("veiculoEncontrado", result.get("numero_veiculo").getAsBoolean());
                    intent.putExtra("codViagem", result.get("cod_viagem").getAsLong());
                    intent.putExtra("paradaEncontrada", result.get("parada_sigla").getAsBoolean());
                } else {
                    intent.putExtra("validInfo", false);
                    Toast.makeText(context, R.string.erro_passageiros,Toast.LENGTH_SHORT).show();
                }
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR TRIPS FILTER FROM CIT GIS MOBILE WEB SERV*/
    public void getViagens(String codUsuario, long grl, String restricao) {
        // Fetches trips for a user and grl and stores them in TempData; the broadcast on
        // VIAGENS_ACTION carries only validInfo.
        final Intent intent = new Intent("VIAGENS_ACTION");

        Map<String,String> params = new HashMap<>();
        params.put("codUsuario", codUsuario);
        // grl is sent as its decimal text; 15 becomes "15".
        params.put("grl", String.valueOf(grl));

        if (restricao != null)
            params.put("restricao", restricao);

        Call<List<TripRetrofit>> call = client.getViagens(params);
        call.enqueue(new Callback<List<TripRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<TripRetrofit>> call, @NonNull Response<List<TripRetrofit>> response) {
                // An empty list shows the no-data toast, while a null body gives validInfo false
                // with no toast at all.
                if (response.body() != null && response.body().size() > 0) {
                    TempData.setPgvList(new ArrayList<>(response.body()));
                    intent.putExtra("validInfo", true);

                } else if (response.body() != null && response.body().size() == 0) {
                    intent.putExtra("validInfo", false);
                    Toast.makeText(context, R.string.nao_encontrado_dados, Toast.LENGTH_SHORT).show();
                } else
                    intent.putExtra("validInfo", false);

                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<List<TripRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR NOTES FROM TRIP FROM CIT GIS MOBILE WEB SERV*/
    public void getHistObservacoes(Long codProgramacao) {
        // The string concatenation turns a null codProgramacao into the text "null" instead of
        // throwing.
        final Intent intent = new Intent("HIST_OBS_ACTION");
        Map<String,String> params = new HashMap<>();
        params.put("codProgramacao", ""+codProgramacao);

        Call<List<TripNoteRetrofit>> call = client.getHistObservacoes(params);
        call.enqueue(new Callback<List<TripNoteRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<TripNoteRetrofit>> call, @NonNull Response<List<TripNoteRetrofit>> response) {
                // A non-empty list travels in the intent under notesList; an empty list shows a
                // message that the trip has no notes.
                if (response.body() != null && response.body().size() > 0) {
                    intent.putExtra("validInfo", true);

                    ArrayList<TripNoteRetrofit> list = new ArrayList<>(response.body());
                    intent.putParcelableArrayListExtra("notesList", list);

                } else if (response.body() != null && response.body().size() == 0) {
                    Toast.makeText(context, R.string.erro_observacoes, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                } else {
                    Toast.makeText(context, R.string.erro_conexao, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                }

                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<List<TripNoteRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR REASON NOTES FROM TRIP FROM CIT GIS MOBILE WEB SERV*/
    public void getMotivosObs() {
        // Fetches the reasons available for trip notes with no parameters and reports on
        // REASON_OBS_ACTION.
        final Intent intent = new Intent("REASON_OBS_ACTION");

        Call<List<ReasonRetrofit>> call = client.getMotivosObs();
        call.enqueue(new Callback<List<ReasonRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<ReasonRetrofit>> call, @NonNull Response<List<ReasonRetrofit>> response) {
                // An empty list still counts as valid here, unlike most list calls in this class,
                // so receivers may get validInfo true with an empty reasonList.
                if (response.body() != null) {
                    intent.putExtra("validInfo", true);

                    ArrayList<ReasonRetrofit> list = new ArrayList<>(response.body());
                    intent.putParcelableArrayListExtra("reasonList", list);
                } else {
                    intent.putExtra("validInfo", false);
                }

                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<List<ReasonRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR SYNC MESSAGE FROM CIT GIS MOBILE WEB SERV*/
    public void sincronizaMensagem(long codVeiculo, String mensagem) {
        // Posts a text message for a vehicle code and reports the service's raw string reply under
        // retorno.
        final Intent intent = new Intent("SYNC_MESSAGE_ACTION");
        JsonObject params = new JsonObject();

        params.addProperty("codVeiculo", codVeiculo);
        params.addProperty("mensagem", mensagem);

        Call<String> call = client.sincronizaMensagem(params);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Any non-null reply is valid; the content of retorno is passed through unchecked
                // for the receiver to interpret.
                if (response.body() != null) {
                    intent.putExtra("validInfo", true);
                    intent.putExtra("retorno", response.body());
                } else {
                    intent.putExtra("validInfo", false);
                    Toast.makeText(context, R.string.erro_conexao,Toast.LENGTH_SHORT).show();
                }
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR TELEMETRIA PANEL FROM CIT GIS MOBILE WEB SERV*/
    public void getPainelTelemetria(String codUsuario, String codOperadora, String data, int agrupamento, int ordenacao, boolean apenasAlarmes, String restricao) {
        // Booleans and ints are turned into strings for the query map; for example apenasAlarmes
        // true becomes "true" and agrupamento 2 becomes "2".
        final Intent intent = new Intent("TELEMETRIA_PANEL_ACTION");
        Map<String,String> params = new HashMap<>();

        params.put("codUsuario", codUsuario);
        params.put("codOperadora", codOperadora);
        params.put("data", data);
        params.put("agrupamento", String.valueOf(agrupamento));
        params.put("ordenacao", String.valueOf(ordenacao));
        params.put("apenasAlarmes", String.valueOf(apenasAlarmes));

        if (restricao != null)
            params.put("restricao", restricao);

        Call<TelemetriaPanelRetrofit> call = client.getPainelTelemetria(params);
        call.enqueue(new Callback<TelemetriaPanelRetrofit>() {
            @Override
            public void onResponse(@NonNull Call<TelemetriaPanelRetrofit> call, @NonNull Response<TelemetriaPanelRetrofit> response) {
                // totalViagens decides the outcome: above zero is valid, zero shows the no-data
                // toast, and a null body shows the connection toast.
                if (response.body() != null && response.body().getTotalViagens() > 0) {
                    intent.putExtra("validInfo", true);
                } else if (response.body() != null && response.body().getTotalViagens() == 0) {
                    Toast.makeText(context, R.string.nao_encontrado_dados, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                } else {
                    Toast.makeText(context, R.string.erro_conexao, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                }

                // The body is stored in TempData in every onResponse branch, null included, so an
                // empty or failed load replaces any earlier panel; onFailure leaves the stored
                // panel as it was.
                TempData.setTelemetriaPanel(response.body());
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<TelemetriaPanelRetrofit> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR TELEMETRIA GRAPH FROM CIT GIS MOBILE WEB SERV*/
    public void getGraphDataTelemetria(String codViagem, String codUsuario) {
        // Fetches chart data for one trip and keeps it in TempData; the broadcast on
        // TELEMETRIA_GRAPH_ACTION carries only validInfo.
        final Intent intent = new Intent("TELEMETRIA_GRAPH_ACTION");

        Map<String,String> params = new HashMap<>();
        params.put("codViagem", codViagem);
        params.put("codUsuario", codUsuario);

        Call<TelemetriaGraphRetrofit> call = client.getGraphDataTelemetria(params);
        call.enqueue(new Callback<TelemetriaGraphRetrofit>() {
            @Override
            public void onResponse(@NonNull Call<TelemetriaGraphRetrofit> call, @NonNull Response<TelemetriaGraphRetrofit> response) {
                // Valid when at least one of the three series, alarms, rpm or speed, has a point.
                // Example: empty alarm and rpm arrays but one speed point is still valid.
                if (response.body() != null && (response.body().getArrayAlarme().size() > 0 || response.body().getArrayRpm().size() > 0 || response.body().getArrayVel().size() > 0)) {
                    intent.putExtra("validInfo", true);
                    TempData.setTelemetriaGraph(response.body());
                } else {
                    Toast.makeText(context, R.string.erro_conexao, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                }
                localBroadcastManager.sendBroadcast(intent);
            }
            @Override
            public void onFailure(@NonNull Call<TelemetriaGraphRetrofit> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR ALARME PANEL FROM CIT GIS MOBILE WEB SERV*/
    public void getPainelAlarmes(String codUsuario, String codOperadora, String data, int agrupamento, String restricao) {
        // Same pattern as getPainelTelemetria, with totalAlarmes deciding validity and the panel
        // stored in TempData.
        final Intent intent = new Intent("ALARMES_PANEL_ACTION");
        Map<String,String> params = new HashMap<>();

        params.put("codUsuario", codUsuario);
        params.put("codOperadora", codOperadora);
        params.put("data", data);
        params.put("agrupamento", String.valueOf(agrupamento));

        if (restricao != null)
            params.put("restricao", restricao);

        Call<AlarmesPanelRetrofit> call = client.getPainelAlarmes(params);
        call.enqueue(new Callback<AlarmesPanelRetrofit>() {
            @Override
            public void onResponse(@NonNull Call<AlarmesPanelRetrofit> call, @NonNull Response<AlarmesPanelRetrofit> response) {
                if (response.body() != null && response.body().getTotalAlarmes() > 0)
                    intent.putExtra("validInfo", true);
                else if (response.body() != null && response.body().getTotalAlarmes() == 0) {
                    Toast.makeText(context, R.string.nao_encontrado_dados, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                } else {
                    Toast.makeText(context, R.string.erro_conexao, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                }

                // As with the telemetry panel, the body is stored even when null or empty,
                // overwriting the previous alarm panel.
                TempData.setAlarmesPanel(response.body());
                localBroadcastManager.sendBroadcast(intent);
            }
            @Override
            public void onFailure(@NonNull Call<AlarmesPanelRetrofit> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR ALARME DETAILS FROM CIT GIS MOBILE WEB SERV*/
    public void getAlarmeDetails(long codAlarme) {
        // Fetches the details of one alarm, keyed by its code as text, and reports on
        // ALARME_DETAILS_ACTION.
        Map<String,String> params = new HashMap<>();
        params.put("codAlarme", String.valueOf(codAlarme));

        final Intent intent = new Intent("ALARME_DETAILS_ACTION");

        Call<AlarmeDetailsRetrofit> call = client.getAlarmesDetails(params);
        call.enqueue(new Callback<AlarmeDetailsRetrofit>() {
            @Override
            public void onResponse(@NonNull Call<AlarmeDetailsRetrofit> call, @NonNull Response<AlarmeDetailsRetrofit> response) {
                // Details count as present only when the parametro field is a non-empty string;
                // the whole object then travels in the intent.
                if (response.body() != null && response.body().getParametro() != null && !response.body().getParametro().isEmpty()) {
                    intent.putExtra("validInfo", true);
                    intent.putExtra("alarmeDetails", response.body());
                } else {
                    Toast.makeText(context, R.string.erro_conexao, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                }
                localBroadcastManager.sendBroadcast(intent);
            }
            @Override
            public void onFailure(@NonNull Call<AlarmeDetailsRetrofit> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR SYNC ALARME ACTION FROM CIT GIS MOBILE WEB SERV*/
    public void sincronizaAcaoAlarmes(String loginUsuario, String codAlarme, String observacao, String justificativa) {
        // Posts a user's action on an alarm, with note and justification as JSON, and reports on
        // SYNC_ALARME_ACTION.
        final Intent intent = new Intent("SYNC_ALARME_ACTION");
        JsonObject params = new JsonObject();

        params.addProperty("p_usu_login_usuario", loginUsuario);
        params.addProperty("p_val_cod_alarme", codAlarme);
        params.addProperty("p_aca_observacao", observacao);
        params.addProperty("p_aca_justificativa", justificativa);

        Call<Boolean> call = client.sincronizaAcaoAlarmes(params);
        call.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(@NonNull Call<Boolean> call, @NonNull Response<Boolean> response) {
                // As in sincronizaViagem, validInfo means a Boolean arrived and sucesso holds the
                // service's own result.
                if (response.body() != null) {
                    intent.putExtra("validInfo", true);
                    intent.putExtra("sucesso", response.body());
                } else {
                    intent.putExtra("validInfo", false);
                    Toast.makeText(context, R.string.erro_conexao, Toast.LENGTH_SHORT).show();
                }
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<Boolean> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR REASON ALARMES FROM CIT GIS MOBILE WEB SERV*/
    public void getJustificativasAlarmes() {
        // Fetches the justification list for alarms; as in getMotivosObs, an empty list still
        // counts as valid.
        final Intent intent = new Intent("REASON_ALARMES_ACTION");

        Call<List<ReasonRetrofit>> call = client.getJustificativasAlarmes();
        call.enqueue(new Callback<List<ReasonRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<ReasonRetrofit>> call, @NonNull Response<List<ReasonRetrofit>> response) {
                if (response.body() != null) {
                    intent.putExtra("validInfo", true);

                    // The list is copied into an ArrayList inline because the extra needs that
                    // concrete type.
                    intent.putParcelableArrayListExtra("reasonList", new ArrayList<>(response.body()));
                } else {
                    intent.putExtra("validInfo", false);
                }

                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<List<ReasonRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR CIV DADOS FROM CIT GIS MOBILE WEB SERV*/
    public void getDadosCiv(String veiculo) {
        // Looks up a numeric vehicle code for the vehicle text and reports it under codVeiculo on
        // CIV_DATA_ACTION.
        final Intent intent = new Intent("CIV_DATA_ACTION");
        Map<String,String> params = new HashMap<>();
        params.put("veiculo", String.valueOf(veiculo));

        Call<Long> call = client.getDadosCiv(params);
        call.enqueue(new Callback<Long>() {
            @Override
            public void onResponse(@NonNull Call<Long> call, @NonNull Response<Long> response) {
                // A returned code of 0 is treated the same as no code at all; the Long is unboxed
                // for the comparison.
                if (response.body() != null && response.body() != 0) {
                    intent.putExtra("validInfo", true);
                    intent.putExtra("codVeiculo", response.body());
                } else {
                    intent.putExtra("validInfo", false);
                    Toast.makeText(context, "Não foi encontrado um veículo válido!", Toast.LENGTH_SHORT).show();
                }
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<Long> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR CIV VEICULO FROM CIT GIS MOBILE WEB SERV*/
    public void getVeiculoCiv(Long veiculo, String restricao) {
        // Every CIV method broadcasts on CIV_DATA_ACTION, so receivers tell the replies apart by
        // which extra key is present (veiculoCiv, viagemAtualCiv and so on); validInfo alone does
        // not say which call answered.
        final Intent intent = new Intent("CIV_DATA_ACTION");
        Map<String,String> params = new HashMap<>();
        // String.valueOf on a null Long gives the text "null", which is sent as the vehicle
        // parameter.
        params.put("veiculo", String.valueOf(veiculo));
        if (restricao != null)
            params.put("restricao", restricao);

        Call<VehicleRetrofit> call = client.getVeiculoCiv(params);
        call.enqueue(new Callback<VehicleRetrofit>() {
            @Override
            public void onResponse(@NonNull Call<VehicleRetrofit> call, @NonNull Response<VehicleRetrofit> response) {
                // A body whose vehicle field is null is handled like a missing body and shows the
                // no-data toast.
                if (response.body() != null && response.body().getVeiculo() != null) {
                    intent.putExtra("validInfo", true);
                    intent.putExtra("veiculoCiv", response.body());
                } else {
                    Toast.makeText(context, R.string.nao_encontrado_dados, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                }
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<VehicleRetrofit> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR CIV VIAGEM ATUAL FROM CIT GIS MOBILE WEB SERV*/
    public void getViagemAtualCiv(Long veiculo, String restricao) {
        // Current trip for the vehicle; the result counts as valid only when its line field is
        // set.
        final Intent intent = new Intent("CIV_DATA_ACTION");
        Map<String,String> params = new HashMap<>();
        params.put("veiculo", String.valueOf(veiculo));
        if (restricao != null)
            params.put("restricao", restricao);

        Call<TripRetrofit> call = client.getViagemAtualCiv(params);
        call.enqueue(new Callback<TripRetrofit>() {
            @Override
            public void onResponse(@NonNull Call<TripRetrofit> call, @NonNull Response<TripRetrofit> response) {
                if (response.body() != null && response.body().getLinha() != null) {
                    intent.putExtra("validInfo", true);
                    intent.putExtra("viagemAtualCiv", response.body());
                } else {
                    intent.putExtra("validInfo", false);
                    Toast.makeText(context, R.string.nao_encontrado_dados, Toast.LENGTH_SHORT).show();
                }
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<TripRetrofit> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR CIV VIAGENS recentes FROM CIT GIS MOBILE WEB SERV*/
    public void getViagensRecentesCiv(Long veiculo, String restricao) {
        // Recent trips travel in the intent under viagensRecentesCiv; an empty list and a null
        // body both give the no-data toast.
        final Intent intent = new Intent("CIV_DATA_ACTION");
        Map<String,String> params = new HashMap<>();
        params.put("veiculo", String.valueOf(veiculo));
        if (restricao != null)
            params.put("restricao", restricao);

        Call<List<TripRetrofit>> call = client.getViagensRecentesCiv(params);
        call.enqueue(new Callback<List<TripRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<TripRetrofit>> call, @NonNull Response<List<TripRetrofit>> response) {
                if (response.body() != null && response.body().size() > 0) {
                    intent.putExtra("validInfo", true);

                    ArrayList<TripRetrofit> list = new ArrayList<>(response.body());
                    intent.putParcelableArrayListExtra("viagensRecentesCiv", list);
                } else {
                    intent.putExtra("validInfo", false);
                    Toast.makeText(context, R.string.nao_encontrado_dados, Toast.LENGTH_SHORT).show();
                }
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<List<TripRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR CIV proximas viagens FROM CIT GIS MOBILE WEB SERV*/
    public void getProximasViagensCiv(Long veiculo, String restricao) {
        // Upcoming trips follow the same rules as the recent ones, under the proximasViagensCiv
        // key.
        final Intent intent = new Intent("CIV_DATA_ACTION");
        Map<String,String> params = new HashMap<>();
        params.put("veiculo", String.valueOf(veiculo));
        if (restricao != null)
            params.put("restricao", restricao);

        Call<List<TripRetrofit>> call = client.getProximasViagensCiv(params);
        call.enqueue(new Callback<List<TripRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<TripRetrofit>> call, @NonNull Response<List<TripRetrofit>> response) {
                if (response.body() != null && response.body().size() > 0) {
                    intent.putExtra("validInfo", true);

                    ArrayList<TripRetrofit> list = new ArrayList<>(response.body());
                    intent.putParcelableArrayListExtra("proximasViagensCiv", list);
                } else {
                    Toast.makeText(context, R.string.nao_encontrado_dados, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                }
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<List<TripRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR CIV Alarms FROM CIT GIS MOBILE WEB SERV*/
    public void getAlarmesCiv(Long veiculo, String codUsuario, int alarmeType, String restricao) {
        // Fetches alarms for a vehicle and user; alarmeType both filters the request and decides
        // which marker key the broadcast carries.
        final Intent intent = new Intent("CIV_DATA_ACTION");
        Map<String,String> params = new HashMap<>();
        params.put("veiculo", String.valueOf(veiculo));
        params.put("codUsuario", codUsuario);
        params.put("alarmeType", String.valueOf(alarmeType));
        if (restricao != null)
            params.put("restricao", restricao);

        Call<List<AlarmeRetrofit>> call = client.getAlarmesCiv(params);
        call.enqueue(new Callback<List<AlarmeRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<AlarmeRetrofit>> call, @NonNull Response<List<AlarmeRetrofit>> response) {
                if (response.body() != null && response.body().size() > 0) {
                    intent.putExtra("validInfo", true);

                    // ALARM_TYPE_RECENT selects alarmesRecentesCiv; any other value selects
                    // telemetriaCiv.
                    String extraKey = alarmeType == Constants.ALARM_TYPE_RECENT ? "alarmesRecentesCiv" : "telemetriaCiv";

                    // Both alarm types write the same TempData slot, so a later call of either
                    // type overwrites the list from the earlier one.
                    TempData.setAlarmesCiv(new ArrayList<>(response.body()));

                    // The marker extra holds an empty string; receivers detect it with hasExtra
                    // and then read the list from TempData.
                    intent.putExtra(extraKey, "");
                } else {
                    Toast.makeText(context, R.string.nao_encontrado_dados, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                }
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<List<AlarmeRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR CIV Messages FROM CIT GIS MOBILE WEB SERV*/
    public void getMensagensCiv(Long veiculo, String restricao) {
        // Vehicle messages travel in the intent under mensagensCiv; an empty list is reported as
        // no data.
        final Intent intent = new Intent("CIV_DATA_ACTION");
        Map<String,String> params = new HashMap<>();
        params.put("veiculo", String.valueOf(veiculo));
        if (restricao != null)
            params.put("restricao", restricao);

        Call<List<MessageRetrofit>> call = client.getMensagensCiv(params);
        call.enqueue(new Callback<List<MessageRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<MessageRetrofit>> call, @NonNull Response<List<MessageRetrofit>> response) {
                if (response.body() != null && response.body().size() > 0) {
                    intent.putExtra("validInfo", true);

                    ArrayList<MessageRetrofit> list = new ArrayList<>(response.body());
                    intent.putParcelableArrayListExtra("mensagensCiv", list);
                } else {
                    Toast.makeText(context, R.string.nao_encontrado_dados, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                }
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<List<MessageRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR CIV Equipment FROM CIT GIS MOBILE WEB SERV*/
    public void getEquipamentoCiv(Long veiculo, String restricao) {
        // The equipment counts as found only when it carries a serial number; the whole object
        // then travels under equipamentoCiv.
        final Intent intent = new Intent("CIV_DATA_ACTION");
        Map<String,String> params = new HashMap<>();
        params.put("veiculo", String.valueOf(veiculo));
        if (restricao != null)
            params.put("restricao", restricao);

        Call<EquipRetrofit> call = client.getEquipamentoCiv(params);
        call.enqueue(new Callback<EquipRetrofit>() {
            @Override
            public void onResponse(@NonNull Call<EquipRetrofit> call, @NonNull Response<EquipRetrofit> response) {
                if (response.body() != null && response.body().getNumSerie() != null) {
                    intent.putExtra("validInfo", true);
                    intent.putExtra("equipamentoCiv", response.body());
                } else {
                    intent.putExtra("validInfo", false);
                    Toast.makeText(context, R.string.nao_encontrado_dados, Toast.LENGTH_SHORT).show();
                }
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<EquipRetrofit> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR EMPRESAS DADOS USUARIO FROM CIT GIS MOBILE WEB SERV*/
    public void getUserCompanies(String codUsuario) {
        // Loads the companies linked to a user, with no restricao parameter, and puts them in the
        // intent under companiesList on the same COMPANIES_ACTION that getCompanies uses.
        final Intent intent = new Intent("COMPANIES_ACTION");
        Map<String,String> params = new HashMap<>();
        params.put("codUsuario", codUsuario);

        Call<List<CompaniesRetrofit>> call = client.getUserCompanies(params);
        call.enqueue(new Callback<List<CompaniesRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<CompaniesRetrofit>> call, @NonNull Response<List<CompaniesRetrofit>> response) {
                // Three cases: a non-empty list is valid, an empty list shows no-data, and a null
                // body shows the connection error.
                if (response.body() != null && response.body().size() != 0) {
                    intent.putExtra("validInfo", true);

                    ArrayList<CompaniesRetrofit> list = new ArrayList<>(response.body());
                    intent.putParcelableArrayListExtra("companiesList", list);
                } else if (response.body() != null && response.body().size() == 0) {
                    Toast.makeText(context, R.string.nao_encontrado_dados, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                } else {
                    Toast.makeText(context, R.string.erro_conexao, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                }

                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<List<CompaniesRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR PAINEL DESEMPENHO DA FROTA FROM CIT GIS MOBILE WEB SERV*/
    public void getPainelDesempenhoFrota(String codUsuario, String codOperadora, String data, int agrupamento, long grl, String restricao) {
        // Fetches the fleet performance panel for a user, operator, date, grouping and grl, and
        // stores the rows in TempData; the broadcast carries only validInfo.
        final Intent intent = new Intent("PERFORMANCE_PANEL_ACTION");
        Map<String,String> params = new HashMap<>();
        params.put("codUsuario", codUsuario);
        params.put("codOperadora", codOperadora);
        params.put("data", data);
        params.put("agrupamento", String.valueOf(agrupamento));
        params.put("grl", String.valueOf(grl));

        if (restricao != null)
            params.put("restricao", restricao);

        Call<List<PerformancePanelRetrofit>> call = client.getPainelPerformance(params);
        call.enqueue(new Callback<List<PerformancePanelRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<PerformancePanelRetrofit>> call, @NonNull Response<List<PerformancePanelRetrofit>> response) {
                if (response.body() != null && response.body().size() > 0) {
                    intent.putExtra("validInfo", true);

                    // The TempData list is replaced only on a non-empty result; empty or failed
                    // responses leave the previous rows in place.
                    TempData.setPerformancePanelList(new ArrayList<>(response.body()));
                } else if (response.body() != null && response.body().size() == 0) {
                    Toast.makeText(context, R.string.nao_encontrado_dados, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                } else {
                    Toast.makeText(context, R.string.erro_conexao, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                }

                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<List<PerformancePanelRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR GRLS FILTER PERFORMANCE PANEL FROM CIT GIS MOBILE WEB SERV*/
    public void getGrls() {
        // Fetches the grl options for the performance filter; they arrive as ReasonRetrofit items
        // and travel under grlList.
        final Intent intent = new Intent("GRLS_ACTION");

        Call<List<ReasonRetrofit>> call = client.getGrls();
        call.enqueue(new Callback<List<ReasonRetrofit>>() {
            @Override
            public void onResponse(@NonNull Call<List<ReasonRetrofit>> call, @NonNull Response<List<ReasonRetrofit>> response) {
                if (response.body() != null && response.body().size() > 0) {
                    intent.putExtra("validInfo", true);

                    ArrayList<ReasonRetrofit> list = new ArrayList<>(response.body());
                    intent.putParcelableArrayListExtra("grlList", list);
                } else if (response.body() != null && response.body().size() == 0) {
                    Toast.makeText(context, R.string.nao_encontrado_dados, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                } else
                    intent.putExtra("validInfo", false);

                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<List<ReasonRetrofit>> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**CALL FOR PAINEL PED FROM CIT GIS MOBILE WEB SERV*/
    public void getPainelPed(String codUsuario, String codOperadora) {
        // User and operator are passed to the interface as two separate arguments rather than
        // through a parameter map.
        final Intent intent = new Intent("PED_PANEL_ACTION");

        Call<PedPanelRetrofit> call = client.getPainelPed(codUsuario, codOperadora);
        call.enqueue(new Callback<PedPanelRetrofit>() {
            @Override
            public void onResponse(@NonNull Call<PedPanelRetrofit> call, @NonNull Response<PedPanelRetrofit> response) {
                // Valid only when the peds field is present and totalPeds is above zero; the whole
                // panel then travels in the intent under pedPanel.
                if (response.body() != null && response.body().getPeds() != null && response.body().getTotalPeds() > 0) {
                    intent.putExtra("validInfo", true);
                    intent.putExtra("pedPanel", response.body());
                } else if (response.body() != null && (response.body().getPeds() == null || response.body().getTotalPeds() == 0)) {
                    Toast.makeText(context, R.string.nao_encontrado_dados, Toast.LENGTH_SHORT).show();
                    intent.putExtra("validInfo", false);
                } else {
                    // A null body sends validInfo false without a toast, unlike the failure path
                    // below.
                    intent.putExtra("validInfo", false);
                }

                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<PedPanelRetrofit> call, @NonNull Throwable throwable) {
                Toast.makeText(context, R.string.erro_servidor, Toast.LENGTH_SHORT).show();
                intent.putExtra("validInfo", false);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }
    //endregion
}
