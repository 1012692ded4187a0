// Stand-in for the app's REST server (…/mivalix_telemetria/rest/servicoMivalix/), answering from the made-up data in fleet.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    public static final int PORT = 9227;
    static final String BASE = "/mivalix_telemetria/rest/servicoMivalix/";
    private static final List<String> TIPOS_ALARME = List.of("Acidente", "Panico", "ForaPC", "Velocidade", "DesvioRota", "Outros");
    private static final List<String> TIPOS_TELEMETRIA = List.of("Velocidade", "RPM", "RPMFaixa", "ViagemOciosa", "Morto", "Frenagem", "Embreagem", "Curva", "Aceleracao");
    private static StubServer atual;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<Long, Set<Long>> gruposGerados = new HashMap<>();
    private final Map<String, JsonObject> avaliacoes = new LinkedHashMap<>();
    private HttpServer server;
    private JsonObject d;
    private long proximoGrupo;

    /** Starts the server once; if the port is already held (e.g. by a copy loaded in another Robolectric sandbox), this one controls it over HTTP. */
    public static synchronized StubServer start() {
        if (atual == null) {
            atual = new StubServer();
            try {
                atual.recarrega();
                atual.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
                atual.server.createContext(BASE, atual::trata);
                atual.server.start();
            } catch (BindException e) {
                atual.server = null;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return atual;
    }

    public void reset() {
        if (server != null) recarrega(); else controle("_reset");
    }

    /** Empties a list of the data until the next reset, e.g. "locations" for a server with no locations. */
    public void esvazia(String lista) {
        if (server != null) synchronized (this) { d.add(lista, new JsonArray()); } else controle("_esvazia?lista=" + lista);
    }

    public void stop() {
        if (server != null) server.stop(0); else controle("_stop");
        synchronized (StubServer.class) { if (atual == this) atual = null; }
    }

    public static void main(String[] args) {
        start();
        System.out.println("StubServer (stand-in REST server) listening on http://127.0.0.1:" + PORT + BASE
                + " (mobile.service.example with -Djdk.net.hosts.file=stubs/server/hosts)");
    }

    private static void controle(String acao) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + BASE + acao).openConnection();
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private synchronized void recarrega() {
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/fleet.json"), UTF_8)) {
            d = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        gruposGerados.clear();
        avaliacoes.clear();
        proximoGrupo = 1000;
    }

    // region HTTP
    private void trata(HttpExchange ex) throws IOException {
        int status = 200;
        String corpo;
        try {
            String nome = ex.getRequestURI().getPath().substring(BASE.length());
            if (nome.startsWith("v2/")) nome = nome.substring(3);
            JsonObject body = null;
            if ("POST".equals(ex.getRequestMethod())) {
                JsonElement e = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), UTF_8));
                if (!e.isJsonObject()) throw new IllegalArgumentException("corpo JSON deve ser um objeto");
                body = e.getAsJsonObject();
            }
            JsonElement r;
            synchronized (this) {
                r = responde(ex.getRequestMethod(), nome, query(ex.getRequestURI().getRawQuery()), body);
            }
            if (r == null) {
                status = 404;
                corpo = "endpoint desconhecido: " + ex.getRequestMethod() + " " + nome;
            } else corpo = gson.toJson(r);
        } catch (IllegalArgumentException | JsonParseException e) {
            status = 400;
            corpo = String.valueOf(e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            corpo = String.valueOf(e);
        }
        byte[] bytes = corpo.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String par : raw.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(par.substring(0, i), UTF_8), URLDecoder.decode(par.substring(i + 1), UTF_8));
        }
        return q;
    }

    private static String p(Map<String, String> q, String k) {
        String v = q.get(k);
        if (v == null) throw new IllegalArgumentException("parâmetro obrigatório ausente: " + k);
        return v;
    }

    private static JsonObject req(JsonObject b, String... ks) {
        for (String k : ks) if (s(b, k) == null) throw new IllegalArgumentException("campo obrigatório ausente: " + k);
        return b;
    }

    private JsonElement responde(String metodo, String nome, Map<String, String> q, JsonObject b) {
        String r = q.get("restricao");
        if ("POST".equals(metodo)) switch (nome) {
            case "SincronizaAvaliacao": return sincronizaAvaliacao(b);
            case "GetStations": return paradas(req(b, "operadoras", "linhas"));
            case "GenerateGRL": return gerarGrl(req(b, "operadoras", "paradas", "linhas", "codUsuario"));
            case "SincronizaViagem": return new JsonPrimitive(sincronizaViagem(req(b, "p_hpv_cod_hora_prog", "p_mtv_codigo_motivo",
                    "p_hap_tp_acao", "p_data", "p_lin_cod_linha", "p_login_usuario", "p_vei_nro_veiculo_gestor")));
            case "SincronizaPassageiros": return sincronizaPassageiros(req(b, "p_numero_veiculo_gestor", "p_hora_ponto",
                    "p_flp_num_passageiros", "p_data", "p_clima", "p_usuario", "p_registrar_pc1"));
            case "SincronizaMensagem": return new JsonPrimitive(sincronizaMensagem(req(b, "codVeiculo", "mensagem")));
            case "SincronizaAcaoAlarmes": return new JsonPrimitive(sincronizaAcaoAlarmes(req(b, "p_usu_login_usuario",
                    "p_val_cod_alarme", "p_aca_justificativa")));
            default: return null;
        }
        switch (nome) {
            case "_reset": recarrega(); return new JsonPrimitive(true);
            case "_esvazia": d.add(p(q, "lista"), new JsonArray()); return new JsonPrimitive(true);
            case "_stop":
                new Thread(() -> server.stop(1)).start();
                synchronized (StubServer.class) { if (atual == this) atual = null; }
                return new JsonPrimitive(true);
            case "ChecarLogin": return checarLogin(p(q, "login"), p(q, "pass"));
            case "GetLocations": return d.get("locations").deepCopy();
            case "GetUserCompanies": return operadoras(p(q, "codUsuario"), null);
            case "GetCompanies": return operadoras(p(q, "codUsuario"), r);
            case "GetLines": return linhas(p(q, "codUsuario"), r);
            case "GetGrls": return motivos(lista("grls"), "codGrl", "nome");
            case "GetMotivosObs": return motivos(lista("motivosObs"), "codMotivo", "motivo");
            case "GetJustificativasAlarmes": return motivos(lista("justificativasAlarmes"), "codMotivo", "motivo");
            case "GetViagens": return viagens(p(q, "codUsuario"), num(p(q, "grl")), r);
            case "GetHistObservacoes": return observacoes(num(p(q, "codProgramacao")));
            case "GetCabecalho": return cabecalho(p(q, "veiculo"));
            case "GetVeiculoQuestionario": return questionario(p(q, "veiculo"), r);
            case "GetInfos": return infosVeiculo(p(q, "upex").trim(), p(q, "veiculo").trim(), r);
            case "GetPed": return infosPed(p(q, "upex").trim(), p(q, "ped").trim());
            case "GetFilters": return filtros();
            case "GetEquipamentos": return equipamentos(q, false);
            case "GetEquipamentosVeiculos": return equipamentos(q, true);
            case "GetPainelTelemetria": return painelTelemetria(q);
            case "GetGraphDataTelemetria": return graficoTelemetria(num(p(q, "codViagem")));
            case "GetPainelAlarmes": return painelAlarmes(q);
            case "GetAlarmeDetails": return detalhes(um("alarmes", "codAlarme", num(p(q, "codAlarme"))));
            case "GetPainelPerformance": return painelPerformance(q);
            case "GetPainelPed": return painelPed(q.get("codUsuario"), q.get("codOperadora"));
            case "GetDadosCiv": {
                JsonObject v = veiculo(p(q, "veiculo"));
                return new JsonPrimitive(v == null ? 0 : n(v, "codVeiculo"));
            }
            default: break;
        }
        if (!nome.endsWith("Civ")) return null;
        JsonObject v = veiculo(num(p(q, "veiculo")));
        if (v != null && !permite(n(v, "codOperadora"), r)) v = null;
        switch (nome) {
            case "GetVeiculoCiv": return veiculoCiv(v);
            case "GetViagemAtualCiv": return viagemAtual(v);
            case "GetViagensRecentesCiv": return viagensRecentes(v);
            case "GetProximasViagensCiv": return proximasViagens(v);
            case "GetAlarmesCiv": return alarmesCiv(v, p(q, "codUsuario"), p(q, "alarmeType"));
            case "GetMensagensCiv": return mensagens(v);
            case "GetEquipamentoCiv": return equipamentoCiv(v);
            default: return null;
        }
    }
    // endregion

    // region data helpers
    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long n(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static boolean b(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static long num(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Set<Long> csv(String v) {
        Set<Long> r = new HashSet<>();
        if (v != null) for (String p : v.split(",")) if (!p.isBlank()) r.add(num(p));
        return r;
    }

    private static Set<Long> longs(JsonObject o, String k) {
        Set<Long> r = new HashSet<>();
        for (JsonElement e : o.getAsJsonArray(k)) r.add(e.getAsLong());
        return r;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    private static JsonArray arr(Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    private Stream<JsonObject> lista(String k) {
        return StreamSupport.stream(d.getAsJsonArray(k).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private JsonObject um(String lista, String campo, Object valor) {
        String v = String.valueOf(valor);
        return lista(lista).filter(o -> v.equals(s(o, campo))).findFirst().orElse(null);
    }

    private JsonObject veiculo(long cod) { return um("veiculos", "codVeiculo", cod); }

    private JsonObject veiculo(String numero) { return um("veiculos", "veiculo", numero.trim()); }

    private JsonObject linha(long cod) { return um("linhas", "codLinha", cod); }

    private JsonObject parada(long cod) { return um("paradas", "codParada", cod); }

    private String nomeOperadora(long cod) { return s(um("operadoras", "codOperadora", cod), "nomeOperadora"); }

    private static String nomeLinha(JsonObject l) { return l == null ? null : s(l, "siglaLinha") + " - " + s(l, "nomeLinha"); }

    private static boolean permite(long codOperadora, String restricao) {
        return restricao == null || restricao.isBlank() || csv(restricao).contains(codOperadora);
    }

    /** Operators the user may see, narrowed by restricao and, when given, codOperadora. */
    private Set<Long> operadorasDo(String matricula, String restricao, String codOperadora) {
        JsonObject u = um("usuarios", "matriculaInstrutor", matricula);
        Set<Long> r = u == null ? new HashSet<>() : longs(u, "operadoras");
        r.removeIf(op -> !permite(op, restricao) || (codOperadora != null && op != num(codOperadora)));
        return r;
    }

    private static long ms(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        if (e.getAsJsonPrimitive().isNumber()) return e.getAsLong();
        String[] p = e.getAsString().split(" ");
        return LocalDate.now().plusDays(Long.parseLong(p[0])).atTime(LocalTime.parse(p[1])).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static long hoje(String hora) { return hora == null ? 0 : ms(new JsonPrimitive("0 " + hora)); }

    private static String hoje() { return LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")); }

    private static String fmt(long ms, String padrao) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern(padrao));
    }

    private static JsonObject zeros(List<String> tipos, String... chaves) {
        JsonObject o = new JsonObject();
        for (String k : chaves) o.addProperty(k, 0);
        for (String t : tipos) o.addProperty("totalAlarme" + t, 0);
        return o;
    }

    private static void soma(JsonObject o, String k, long v) { o.addProperty(k, n(o, k) + v); }
    // endregion

    // region login, operators, lines, stops, reasons
    private JsonArray checarLogin(String login, String pass) {
        JsonObject u = um("usuarios", "login", login);
        if (u == null || !pass.equals(s(u, "pass"))) return arr(Stream.of(obj("login", " ", "pass", " ")));
        return arr(Stream.of(obj("login", s(u, "login"), "pass", s(u, "pass"), "nomeInstrutor", s(u, "nomeInstrutor"),
                "matriculaInstrutor", s(u, "matriculaInstrutor"), "codOperadora", s(u, "codOperadora"),
                "nomeOperadora", nomeOperadora(n(u, "codOperadora")), "menusConfig", u.get("menusConfig").deepCopy(),
                "restricao", s(u, "restricao"))));
    }

    private JsonArray operadoras(String codUsuario, String restricao) {
        Set<Long> ops = operadorasDo(codUsuario, restricao, null);
        return arr(lista("operadoras").filter(o -> ops.contains(n(o, "codOperadora"))).map(JsonObject::deepCopy));
    }

    private JsonArray linhas(String codUsuario, String restricao) {
        Set<Long> ops = operadorasDo(codUsuario, restricao, null);
        return arr(lista("linhas").filter(l -> ops.contains(n(l, "codOperadora"))).map(l -> obj("codLinha", n(l, "codLinha"),
                "siglaLinha", s(l, "siglaLinha"), "nomeLinha", s(l, "nomeLinha"), "maxLinhas", n(d, "maxLinhas"))));
    }

    private JsonArray paradas(JsonObject b) {
        Set<Long> ops = csv(s(b, "operadoras")), lins = csv(s(b, "linhas"));
        Set<Long> cods = new HashSet<>();
        lista("linhas").filter(l -> (lins.isEmpty() || lins.contains(n(l, "codLinha"))) && (ops.isEmpty() || ops.contains(n(l, "codOperadora"))))
                .forEach(l -> cods.addAll(longs(l, "paradas")));
        return arr(lista("paradas").filter(p -> cods.contains(n(p, "codParada"))).sorted(Comparator.comparing(p -> s(p, "nomeParada")))
                .map(p -> obj("codParada", n(p, "codParada"), "nomeParada", s(p, "nomeParada"), "siglaParada", s(p, "siglaParada"),
                        "isTerminal", b(p, "isTerminal"))));
    }

    private static JsonArray motivos(Stream<JsonObject> s, String cod, String texto) {
        return arr(s.map(o -> obj("codMotivo", n(o, cod), "motivo", s(o, texto))));
    }
    // endregion

    // region PGV: line groups, trips, notes, vehicle change, passengers, messages
    private JsonObject gerarGrl(JsonObject b) {
        Set<Long> ops = operadorasDo(s(b, "codUsuario"), s(b, "restricao"), null);
        Set<Long> selOps = csv(s(b, "operadoras")), selPar = csv(s(b, "paradas")), selLin = csv(s(b, "linhas"));
        Set<Long> lins = lista("linhas").filter(l -> ops.contains(n(l, "codOperadora"))
                        && (selLin.isEmpty() ? selOps.isEmpty() || selOps.contains(n(l, "codOperadora")) : selLin.contains(n(l, "codLinha")))
                        && (selPar.isEmpty() || longs(l, "paradas").stream().anyMatch(selPar::contains)))
                .map(l -> n(l, "codLinha")).collect(Collectors.toSet());
        boolean excedido = lins.size() > n(d, "maxLinhas");
        long cod = 0;
        if (!excedido) gruposGerados.put(cod = proximoGrupo++, lins);
        return obj("codGrupo", cod, "limiteExcedido", excedido);
    }

    private Set<Long> linhasDoGrupo(long cod) {
        JsonObject g = um("grls", "codGrl", cod);
        return g != null ? longs(g, "linhas") : gruposGerados.getOrDefault(cod, new HashSet<>());
    }

    private static long veiculoAtual(JsonObject t) { return n(t, "codVeiculoReal") != 0 ? n(t, "codVeiculoReal") : n(t, "codVeiculoProg"); }

    private JsonArray viagens(String codUsuario, long grl, String restricao) {
        Set<Long> ops = operadorasDo(codUsuario, restricao, null), lins = linhasDoGrupo(grl);
        return arr(lista("viagens").filter(t -> lins.contains(n(t, "codLinha")) && ops.contains(n(linha(n(t, "codLinha")), "codOperadora")))
                .sorted(Comparator.comparing((JsonObject t) -> s(linha(n(t, "codLinha")), "siglaLinha")).thenComparing(t -> s(t, "horaProg")))
                .map(this::viagem));
    }

    private JsonObject viagem(JsonObject t) {
        JsonObject l = linha(n(t, "codLinha")), vp = veiculo(n(t, "codVeiculoProg")), vr = veiculo(n(t, "codVeiculoReal"));
        JsonArray ps = l.getAsJsonArray("paradas");
        JsonObject origem = parada(ps.get("I".equals(s(t, "sentido")) ? 0 : ps.size() - 1).getAsLong());
        JsonObject pos = vr != null ? vr : vp;
        return obj("codViagem", n(t, "codViagem"), "codProgramacao", n(t, "codProgramacao"), "codLinha", n(t, "codLinha"),
                "linha", s(l, "siglaLinha"), "sentido", s(t, "sentido"), "siglaSentido", s(origem, "siglaParada"),
                "status", n(t, "status"), "andamento", b(t, "andamento"), "nPassageiros", s(t, "nPassageiros") == null ? "0" : s(t, "nPassageiros"),
                "horaProg", s(t, "horaProg"), "horaReal", s(t, "horaReal") == null ? "null" : s(t, "horaReal"),
                "veiculoProg", s(vp, "veiculo"), "codVeiculoProg", n(vp, "codVeiculo"), "tipoVeiculoProg", s(vp, "tipo"),
                "veiculoReal", s(vr, "veiculo"), "codVeiculoReal", n(vr, "codVeiculo"), "tipoVeiculoReal", s(vr, "tipo"),
                "existeObs", lista("observacoes").anyMatch(o -> n(o, "codViagem") == n(t, "codViagem")), "clima", s(t, "clima"),
                "alteraVeiculo", s(t, "termino") == null, "registraPassageiro", s(t, "horaReal") != null,
                "latitude", pos.get("latitude"), "longitude", pos.get("longitude"),
                "codItinerario", n(t, "codLinha") * 10 + ("I".equals(s(t, "sentido")) ? 1 : 2));
    }

    private JsonArray observacoes(long codProgramacao) {
        JsonObject t = um("viagens", "codProgramacao", codProgramacao);
        long codViagem = n(t, "codViagem");
        return arr(lista("observacoes").filter(o -> t != null && n(o, "codViagem") == codViagem)
                .sorted(Comparator.comparingLong(o -> ms(o.get("hora"))))
                .map(o -> obj("categoria", s(o, "categoria"), "observacao", s(o, "observacao"), "timeObservacao", ms(o.get("hora")))));
    }

    private boolean sincronizaViagem(JsonObject b) {
        JsonObject t = um("viagens", "codProgramacao", n(b, "p_hpv_cod_hora_prog")), v = veiculo(s(b, "p_vei_nro_veiculo_gestor"));
        JsonObject m = um("motivosObs", "codMotivo", n(b, "p_mtv_codigo_motivo"));
        if (t == null || v == null || m == null || n(t, "codLinha") != n(b, "p_lin_cod_linha") || !hoje().equals(s(b, "p_data"))
                || um("usuarios", "login", s(b, "p_login_usuario")) == null || !permite(n(v, "codOperadora"), s(b, "restricao"))) return false;
        long antigo = veiculoAtual(t);
        List<JsonObject> alvo = n(b, "p_hap_tp_acao") != 2 ? List.of(t) : lista("viagens").filter(o -> veiculoAtual(o) == antigo
                && s(o, "termino") == null && s(o, "horaProg").compareTo(s(t, "horaProg")) >= 0).collect(Collectors.toList());
        String obs = s(b, "p_hap_observacao");
        for (JsonObject o : alvo) {
            o.addProperty("codVeiculoReal", n(v, "codVeiculo"));
            d.getAsJsonArray("observacoes").add(obj("codViagem", n(o, "codViagem"), "categoria", "Alteração de veículo",
                    "observacao", "Veículo " + s(veiculo(antigo), "veiculo") + " substituído por " + s(v, "veiculo") + " (" + s(m, "motivo") + ")"
                            + (obs == null || obs.isBlank() ? "" : ": " + obs), "hora", System.currentTimeMillis(), "usuario", s(b, "p_login_usuario")));
        }
        return true;
    }

    private JsonObject sincronizaPassageiros(JsonObject b) {
        long passageiros = Long.parseLong(s(b, "p_flp_num_passageiros").trim());
        JsonObject v = veiculo(s(b, "p_numero_veiculo_gestor"));
        String codParada = s(b, "p_par_cod_parada"), hora = s(b, "p_hora_ponto");
        JsonObject par = codParada == null ? null : parada(num(codParada));
        boolean paradaOk = codParada == null || par != null;
        JsonObject t = null;
        if (v != null && paradaOk && hoje().equals(s(b, "p_data")) && permite(n(v, "codOperadora"), s(b, "restricao"))) {
            Predicate<JsonObject> doVeiculo = o -> n(o, "codVeiculoReal") == n(v, "codVeiculo") && s(o, "horaReal") != null;
            if (b(b, "p_registrar_pc1"))
                t = lista("viagens").filter(doVeiculo).filter(o -> hora.length() >= 5 && s(o, "horaReal").startsWith(hora.substring(0, 5)))
                        .findFirst().orElse(null);
            else
                t = lista("viagens").filter(doVeiculo).filter(o -> par == null || longs(linha(n(o, "codLinha")), "paradas").contains(n(par, "codParada")))
                        .filter(o -> s(o, "horaReal").substring(0, 5).compareTo(hora) <= 0).max(Comparator.comparing(o -> s(o, "horaReal"))).orElse(null);
        }
        if (t != null) {
            t.addProperty("nPassageiros", String.valueOf(passageiros));
            t.addProperty("clima", s(b, "p_clima"));
        }
        return obj("numero_veiculo", v != null, "cod_viagem", n(t, "codViagem"), "parada_sigla", paradaOk);
    }

    private String sincronizaMensagem(JsonObject b) {
        JsonObject v = veiculo(n(b, "codVeiculo"));
        if (v == null || s(b, "mensagem").isBlank()) return "0";
        d.getAsJsonArray("mensagens").add(obj("codVeiculo", n(v, "codVeiculo"), "hora", System.currentTimeMillis(), "origem", 3,
                "destino", 0, "mensagem", s(b, "mensagem"), "situacao", "Enviada"));
        return "1";
    }
    // endregion

    // region evaluations
    private JsonArray cabecalho(String numero) {
        JsonObject v = veiculo(numero);
        if (v == null) return arr(Stream.of(obj("veiculo", "0")));
        JsonObject l = linha(n(v, "codLinha"));
        JsonArray ps = l.getAsJsonArray("paradas");
        return arr(Stream.of(obj("veiculo", s(v, "veiculo"), "nomeMotorista", s(v, "motorista"), "matriculaMotorista", s(v, "matriculaMotorista"),
                "linha", nomeLinha(l), "localEmbarque", s(parada(ps.get(0).getAsLong()), "nomeParada"),
                "localDesembarque", s(parada(ps.get(ps.size() - 1).getAsLong()), "nomeParada"), "idInsertGaragem", s(v, "filtro"),
                "idInsertLinha", s(l, "codLinha"), "idInsertVeiculo", s(v, "codVeiculo"))));
    }

    private JsonArray questionario(String numero, String restricao) {
        JsonObject v = veiculo(numero);
        if (v == null || !permite(n(v, "codOperadora"), restricao)) return new JsonArray();
        return arr(lista("questionarios").filter(q -> "*".equals(s(q, "tipo")) || s(v, "tipo").equals(s(q, "tipo")))
                .map(q -> obj("id", n(q, "id"), "question", s(q, "question"), "answers", q.get("answers").deepCopy())));
    }

    private JsonPrimitive sincronizaAvaliacao(JsonObject b) {
        String cod = s(b, "codigo_retorno");
        for (String k : List.of("codigo_retorno", "veiculo", "data", "horaInicio", "matriculaInstutor", "matriculaMotorista"))
            if (s(b, k) == null || s(b, k).isBlank()) return new JsonPrimitive("0");
        JsonElement qa = b.get("questionsAnswers");
        if (num(cod) <= 0 || cod.startsWith("0") || qa == null || !qa.isJsonArray() || qa.getAsJsonArray().size() == 0) return new JsonPrimitive("0");
        avaliacoes.put(s(b, "matriculaInstutor") + "/" + cod, b);
        return new JsonPrimitive(cod);
    }
    // endregion

    // region equipment, UPEX and PED
    private static String infos(Object... lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.length; i += 2)
            sb.append(i == 0 ? "" : "|").append("<L=").append(lv[i]).append(";V=").append(lv[i + 1] == null ? "-" : lv[i + 1]).append(">");
        return sb.toString();
    }

    private JsonArray infosVeiculo(String upex, String numero, String restricao) {
        JsonObject v = !upex.isEmpty() && !"0".equals(upex) ? um("veiculos", "upex", upex) : veiculo(numero);
        if (v == null || !permite(n(v, "codOperadora"), restricao)) return new JsonArray();
        JsonObject e = v.getAsJsonObject("equipamento");
        return arr(Stream.of(obj("infos", infos("VEICULO", s(v, "veiculo"), "PLACA", s(v, "placa"), "OPERADORA", nomeOperadora(n(v, "codOperadora")),
                "LINHA", nomeLinha(linha(n(v, "codLinha"))), "UPEX", s(v, "upex"), "VERSAO UPEX", s(v, "versaoUpex"),
                "NUMERO SERIE", s(e, "numSerie"), "ULTIMA COMUNICACAO", fmt(ms(v.get("ultimaComunicacao")), "dd/MM/yyyy HH:mm:ss"),
                "VELOCIDADE", s(v, "velocidade") + " km/h", "ENDERECO", s(v, "endereco"),
                "POSICAOX", s(v, "longitude"), "POSICAOY", s(v, "latitude")))));
    }

    private JsonArray infosPed(String upex, String ped) {
        JsonObject p = !ped.isEmpty() && !"0".equals(ped) ? um("peds", "ped", ped) : um("peds", "upex", upex);
        if (p == null) return new JsonArray();
        JsonObject par = parada(n(p, "codParada"));
        return arr(Stream.of(obj("infos", infos("PED", s(p, "ped"), "PARADA", s(par, "nomeParada"), "OPERADORA", nomeOperadora(n(p, "codOperadora")),
                "UPEX", s(p, "upex"), "VERSAO UPEX", s(p, "versaoUpex"), "ARQUIVO OPERACIONAL", s(p, "versaoArqOpeDate") + " seq " + s(p, "versaoArqOpeSeq"),
                "ULTIMA COMUNICACAO", fmt(ms(p.get("ultimaComunicacao")), "dd/MM/yyyy HH:mm:ss"),
                "GPRS", n(p, "statusGprs") == 1 ? "OK" : n(p, "statusGprs") == 2 ? "VERIFICAR" : "SEM DADOS",
                "POSICAOX", s(par, "longitude"), "POSICAOY", s(par, "latitude")))));
    }

    private JsonArray filtros() {
        return arr(Stream.of(obj("texto", lista("filtros").map(f -> obj("filtro", s(f, "filtro"), "codigo", s(f, "codigo")).toString())
                .collect(Collectors.joining(";")))));
    }

    private JsonArray equipamentos(Map<String, String> q, boolean porVeiculo) {
        long op = num(p(q, "operadora")), filtro = num(p(q, "filtro"));
        Set<Long> ops = operadorasDo(p(q, "usuario"), q.get("restricao"), p(q, "operadora"));
        List<JsonObject> vs = lista("veiculos").filter(v -> ops.contains(n(v, "codOperadora")) && (filtro <= 0 || n(v, "filtro") == filtro))
                .collect(Collectors.toList());
        List<String> status = new ArrayList<>();
        d.getAsJsonArray("statusEquipamento").forEach(e -> status.add(e.getAsString()));
        String cabecalho = "operadora=\"" + nomeOperadora(op) + "\",status_retornados=\"" + String.join(", ", status) + "\"";
        if (porVeiculo) {
            List<String> linhas = new ArrayList<>();
            for (JsonObject v : vs) {
                StringBuilder sb = new StringBuilder("{").append(linhas.isEmpty() ? cabecalho + "," : "")
                        .append("veiculo=").append(s(v, "veiculo")).append(",upex=").append(s(v, "upex"))
                        .append(",versao_upex=\"").append(s(v, "versaoUpex")).append("\"");
                if (s(v, "versaoPainel") != null) sb.append(",versao_painel_motorista=\"").append(s(v, "versaoPainel")).append("\"");
                for (String st : status) sb.append(",status_").append(st.replace(" ", "")).append("=").append(s(v.getAsJsonObject("status"), st));
                linhas.add(sb.append("}").toString());
            }
            return arr(Stream.of(obj("texto", String.join(";", linhas))));
        }
        if (vs.isEmpty()) return arr(Stream.of(new JsonObject()));
        StringBuilder sb = new StringBuilder("{").append(cabecalho);
        for (String st : status) {
            String k = st.toLowerCase().replace(" ", "");
            sb.append(",").append(k).append("_ok=").append(vs.stream().filter(v -> "Ok".equals(s(v.getAsJsonObject("status"), st))).count())
                    .append(",").append(k).append("_verificar=").append(vs.stream().filter(v -> "Verificar".equals(s(v.getAsJsonObject("status"), st))).count())
                    .append(",").append(k).append("_total=").append(vs.size());
        }
        Set<Long> cods = vs.stream().map(v -> n(v, "codVeiculo")).collect(Collectors.toSet());
        List<JsonObject> ts = lista("viagens").filter(t -> cods.contains(veiculoAtual(t))).collect(Collectors.toList());
        sb.append(",tot_geral_viagens_total=").append(ts.size())
                .append(",tot_geral_viagens_abertas=").append(ts.stream().filter(t -> b(t, "andamento")).count())
                .append(",tot_geral_viagens_fechadas=").append(ts.stream().filter(t -> s(t, "termino") != null).count())
                .append(",tot_geral_manutencao=").append(vs.stream().filter(v -> b(v, "manutencao")).count()).append("}");
        return arr(Stream.of(obj("texto", sb.toString())));
    }

    private JsonObject painelPed(String codUsuario, String codOperadora) {
        Set<Long> ops = codUsuario == null ? new HashSet<>() : operadorasDo(codUsuario, null, codOperadora);
        List<JsonObject> ps = lista("peds").filter(p -> ops.contains(n(p, "codOperadora"))).collect(Collectors.toList());
        return obj("totalPeds", ps.size(),
                "totalGprsOk", ps.stream().filter(p -> n(p, "statusGprs") == 1).count(), "totalGprsVerf", ps.stream().filter(p -> n(p, "statusGprs") == 2).count(),
                "totalArqOpeOk", ps.stream().filter(p -> n(p, "statusArqOpe") == 1).count(), "totalArqOpeVerf", ps.stream().filter(p -> n(p, "statusArqOpe") == 2).count(),
                "peds", arr(ps.stream().map(p -> obj("codParada", n(p, "codParada"), "upex", s(p, "upex"), "versaoUpex", s(p, "versaoUpex"),
                        "versaoArqOpeDate", s(p, "versaoArqOpeDate"), "versaoArqOpeSeq", s(p, "versaoArqOpeSeq"),
                        "ultimaComunicacao", ms(p.get("ultimaComunicacao")), "statusGprs", n(p, "statusGprs"), "statusArqOpe", n(p, "statusArqOpe")))));
    }
    // endregion

    // region alarms and telemetry
    private JsonObject detalhes(JsonObject a) {
        if (a == null) return new JsonObject();
        JsonObject v = veiculo(n(a, "codVeiculo")), l = linha(n(a, "codLinha"));
        return obj("codAlarme", n(a, "codAlarme"), "parametro", s(a, "parametro"), "codVeiculo", n(a, "codVeiculo"), "veiculo", s(v, "veiculo"),
                "codLinha", n(a, "codLinha"), "linha", nomeLinha(l), "siglaLinha", s(l, "siglaLinha"), "observacao", s(a, "observacao"),
                "timeDataHora", ms(a.get("hora")), "motorista", s(v, "motorista"), "cobrador", s(v, "cobrador"), "endereco", s(a, "endereco"),
                "velocidadePonto", n(a, "velocidade"), "instrucaoParametro", s(a, "instrucao"),
                "codParametro", (b(a, "telemetria") ? TIPOS_TELEMETRIA : TIPOS_ALARME).indexOf(s(a, "tipo")) + 1,
                "codViagem", n(a, "codViagem") != 0 ? n(a, "codViagem") : n(a, "codTelemetria"));
    }

    private JsonObject alarme(JsonObject a) {
        JsonObject v = veiculo(n(a, "codVeiculo")), l = linha(n(a, "codLinha"));
        long t = ms(a.get("hora"));
        return obj("alarme", s(a, "parametro"), "codAlarme", n(a, "codAlarme"), "veiculo", s(v, "veiculo"), "codVeiculo", n(a, "codVeiculo"),
                "linha", s(l, "siglaLinha"), "codLinha", n(a, "codLinha"), "sentido", s(a, "sentido"), "timeDataHora", t,
                "motorista", s(v, "motorista"), "codMotorista", num(s(v, "matriculaMotorista")), "observacao", s(a, "observacao"),
                "velocidade", n(a, "velocidade"), "instrucao", s(a, "instrucao"), "pontuacao", n(a, "pontuacao"),
                "acao", s(a, "acao"), "dataHora", fmt(t, "dd/MM/yyyy HH:mm:ss"), "alarmeDetails", detalhes(a));
    }

    private boolean sincronizaAcaoAlarmes(JsonObject b) {
        List<JsonObject> as = new ArrayList<>();
        for (long cod : csv(s(b, "p_val_cod_alarme"))) as.add(um("alarmes", "codAlarme", cod));
        if (as.isEmpty() || as.contains(null) || um("usuarios", "matriculaInstrutor", s(b, "p_usu_login_usuario")) == null) return false;
        String obs = s(b, "p_aca_observacao");
        for (JsonObject a : as) {
            a.addProperty("acao", "SIM");
            a.addProperty("observacao", s(b, "p_aca_justificativa") + (obs == null || obs.isBlank() ? "" : ": " + obs));
            a.addProperty("usuarioAcao", s(b, "p_usu_login_usuario"));
        }
        return true;
    }

    private JsonObject painelAlarmes(Map<String, String> q) {
        Set<Long> ops = operadorasDo(p(q, "codUsuario"), q.get("restricao"), p(q, "codOperadora"));
        String data = p(q, "data");
        boolean porMotorista = "2".equals(p(q, "agrupamento"));
        String[] chaves = {"totalAlarmes", "totalVeiculos", "totalPontuacao"};
        JsonObject painel = zeros(TIPOS_ALARME, chaves);
        Map<String, JsonObject> grupos = new TreeMap<>();
        Map<JsonObject, Set<Long>> veiculos = new IdentityHashMap<>();
        lista("alarmes").filter(a -> !b(a, "telemetria") && ops.contains(n(veiculo(n(a, "codVeiculo")), "codOperadora"))
                        && data.equals(fmt(ms(a.get("hora")), "dd/MM/yyyy")))
                .sorted(Comparator.comparingLong(a -> ms(a.get("hora")))).forEach(a -> {
            JsonObject v = veiculo(n(a, "codVeiculo"));
            JsonObject g = grupos.computeIfAbsent(s(v, porMotorista ? "motorista" : "veiculo"), k -> {
                JsonObject o = zeros(TIPOS_ALARME, chaves);
                o.addProperty("identificadorGrupo", k);
                o.add("alarmes", new JsonArray());
                return o;
            });
            String tipo = TIPOS_ALARME.contains(s(a, "tipo")) ? s(a, "tipo") : "Outros";
            for (JsonObject o : List.of(painel, g)) {
                soma(o, "totalAlarmes", 1);
                soma(o, "totalPontuacao", n(a, "pontuacao"));
                soma(o, "totalAlarme" + tipo, 1);
                veiculos.computeIfAbsent(o, k -> new HashSet<>()).add(n(v, "codVeiculo"));
                o.addProperty("totalVeiculos", veiculos.get(o).size());
            }
            g.getAsJsonArray("alarmes").add(alarme(a));
        });
        painel.add("groups", arr(grupos.values().stream()));
        return painel;
    }

    private JsonArray alarmesCiv(JsonObject v, String codUsuario, String tipo) {
        if (v == null || um("usuarios", "matriculaInstrutor", codUsuario) == null) return new JsonArray();
        return arr(lista("alarmes").filter(a -> n(a, "codVeiculo") == n(v, "codVeiculo") && b(a, "telemetria") == "2".equals(tipo))
                .sorted(Comparator.comparingLong((JsonObject a) -> ms(a.get("hora"))).reversed()).map(this::alarme));
    }

    private JsonObject painelTelemetria(Map<String, String> q) {
        Set<Long> ops = operadorasDo(p(q, "codUsuario"), q.get("restricao"), p(q, "codOperadora"));
        String data = p(q, "data"), ordem = p(q, "ordenacao");
        boolean porMotorista = "2".equals(p(q, "agrupamento")), soAlarmes = "true".equals(p(q, "apenasAlarmes"));
        String[] chaves = {"velocidadeMax", "totalViagens", "totalViagensOk", "totalViagensRegular", "totalViagensRuim", "totalAlarmes", "pontuacao"};
        JsonObject painel = zeros(TIPOS_TELEMETRIA, chaves);
        Map<String, JsonObject> grupos = new TreeMap<>();
        lista("telemetria").filter(t -> ops.contains(n(veiculo(n(t, "codVeiculo")), "codOperadora")) && data.equals(fmt(ms(t.get("inicio")), "dd/MM/yyyy")))
                .sorted(Comparator.comparingLong(t -> ms(t.get("inicio")))).forEach(t -> {
            List<JsonObject> as = lista("alarmes").filter(a -> n(a, "codTelemetria") == n(t, "codViagem")).collect(Collectors.toList());
            if (soAlarmes && as.isEmpty()) return;
            JsonObject v = veiculo(n(t, "codVeiculo"));
            long pontos = as.stream().mapToLong(a -> n(a, "pontuacao")).sum();
            JsonObject g = grupos.computeIfAbsent(s(v, porMotorista ? "motorista" : "veiculo"), k -> {
                JsonObject o = zeros(TIPOS_TELEMETRIA, chaves);
                o.addProperty("identificadorGrupo", k);
                o.add("trips", new JsonArray());
                return o;
            });
            for (JsonObject o : List.of(painel, g)) {
                soma(o, "totalViagens", 1);
                soma(o, pontos < 5 ? "totalViagensOk" : pontos < 15 ? "totalViagensRegular" : "totalViagensRuim", 1);
                soma(o, "totalAlarmes", as.size());
                soma(o, "pontuacao", pontos);
                o.addProperty("velocidadeMax", Math.max(n(o, "velocidadeMax"), n(t, "velocidadeMax")));
                for (JsonObject a : as) soma(o, "totalAlarme" + s(a, "tipo"), 1);
            }
            g.getAsJsonArray("trips").add(obj("veiculo", s(v, "veiculo"), "linha", s(linha(n(t, "codLinha")), "siglaLinha"), "sentido", s(t, "sentido"),
                    "timeInicio", ms(t.get("inicio")), "timeTermino", ms(t.get("termino")), "velocidadeMax", n(t, "velocidadeMax"),
                    "totalAlarmes", as.size(), "totalPontuacao", pontos, "codViagem", s(t, "codViagem")));
        });
        List<JsonObject> gs = new ArrayList<>(grupos.values());
        if ("1".equals(ordem)) gs.sort(Comparator.comparingLong((JsonObject g) -> n(g, "pontuacao")).reversed());
        else if ("2".equals(ordem)) gs.sort(Comparator.comparingLong(g -> n(g, "pontuacao")));
        painel.add("groups", arr(gs.stream()));
        return painel;
    }

    private JsonObject graficoTelemetria(long codViagem) {
        JsonObject t = um("telemetria", "codViagem", codViagem);
        List<JsonObject> pontos = new ArrayList<>();
        if (t != null) t.getAsJsonArray("pontos").forEach(e -> pontos.add(e.getAsJsonObject()));
        return obj("arrayVel", arr(pontos.stream().map(p -> obj("x", ms(p.get("t")), "y", n(p, "vel")))),
                "arrayRpm", arr(pontos.stream().map(p -> obj("x", ms(p.get("t")), "y", n(p, "rpm")))),
                "arrayAlarme", arr(lista("alarmes").filter(a -> t != null && n(a, "codTelemetria") == codViagem)
                        .map(a -> obj("x", ms(a.get("hora")), "y", TIPOS_TELEMETRIA.indexOf(s(a, "tipo")) + 1, "name", s(a, "parametro")))));
    }
    // endregion

    // region fleet performance
    private JsonArray painelPerformance(Map<String, String> q) {
        long grl = num(p(q, "grl"));
        int agrupamento = (int) num(p(q, "agrupamento"));
        Set<Long> ops = operadorasDo(p(q, "codUsuario"), q.get("restricao"), grl > 0 ? null : p(q, "codOperadora"));
        Set<Long> doGrupo = linhasDoGrupo(grl);
        if (!hoje().equals(p(q, "data"))) return new JsonArray();
        String agora = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        String nomeGrl = grl > 0 && um("grls", "codGrl", grl) != null ? s(um("grls", "codGrl", grl), "nome") : "Grupo " + grl;
        String[] chaves = {"viagensReal", "viagensProgMomento", "viagensRealMomento", "viagensProgDia", "viagensRealDia", "viagensAndamento",
                "viagensOk", "viagensAtrasadas", "viagensNaoReal", "viagensReforco"};
        Map<String, JsonObject> linhas = new TreeMap<>();
        lista("viagens").forEach(t -> {
            JsonObject l = linha(n(t, "codLinha"));
            if (!ops.contains(n(l, "codOperadora")) || (grl > 0 && !doGrupo.contains(n(l, "codLinha")))) return;
            String id = agrupamento == 3 ? nomeOperadora(n(l, "codOperadora")) : agrupamento == 2 ? nomeGrl : nomeLinha(l);
            JsonObject r = linhas.computeIfAbsent(id, k -> {
                JsonObject o = zeros(List.of(), chaves);
                o.addProperty("identificador", k);
                return o;
            });
            String real = s(t, "horaReal");
            boolean prevista = s(t, "horaProg").compareTo(agora) <= 0;
            if (b(t, "reforco")) soma(r, "viagensReforco", 1);
            else {
                soma(r, "viagensProgDia", 1);
                if (real != null) soma(r, "viagensRealDia", 1);
                if (prevista) soma(r, "viagensProgMomento", 1);
                if (prevista && real != null) soma(r, "viagensRealMomento", 1);
                if (prevista && real == null) soma(r, "viagensNaoReal", 1);
            }
            if (b(t, "andamento")) soma(r, "viagensAndamento", 1);
            if (real != null) soma(r, hoje(real) - hoje(s(t, "horaProg")) > 5 * 60000 ? "viagensAtrasadas" : "viagensOk", 1);
            r.addProperty("viagensReal", n(r, "viagensProgMomento") == 0 ? 0 : n(r, "viagensRealMomento") * 100 / n(r, "viagensProgMomento"));
        });
        return arr(linhas.values().stream());
    }
    // endregion

    // region CIV (vehicle panel)
    private JsonObject viagemEmAndamento(JsonObject v) {
        return lista("viagens").filter(t -> b(t, "andamento") && n(t, "codVeiculoReal") == n(v, "codVeiculo")).findFirst().orElse(null);
    }

    private JsonObject veiculoCiv(JsonObject v) {
        if (v == null) return new JsonObject();
        JsonObject t = viagemEmAndamento(v);
        return obj("codVeiculo", n(v, "codVeiculo"), "veiculo", s(v, "veiculo"), "numSerieEquip", s(v.getAsJsonObject("equipamento"), "numSerie"),
                "enderecoAtual", s(v, "endereco"), "velocidadeAtual", n(v, "velocidade"), "codViagem", n(t, "codViagem"),
                "codRodoviario", num(s(v, "matriculaMotorista")), "codEquip", s(v, "upex"), "timeUltimaComu", ms(v.get("ultimaComunicacao")),
                "descTipo", s(v, "tipo"), "quantLugares", n(v, "lugares"), "placa", s(v, "placa"),
                "linha", nomeLinha(linha(t != null ? n(t, "codLinha") : n(v, "codLinha"))), "operadora", nomeOperadora(n(v, "codOperadora")),
                "latitude", v.get("latitude"), "longitude", v.get("longitude"));
    }

    private JsonObject viagemAtual(JsonObject v) {
        JsonObject t = v == null ? null : viagemEmAndamento(v);
        if (t == null) return new JsonObject();
        long saida = hoje(s(t, "horaReal"));
        return obj("codViagem", n(t, "codViagem"), "linha", nomeLinha(linha(n(t, "codLinha"))), "sentido", s(t, "sentido"),
                "timeInicioViagem", s(t, "abertura") != null ? hoje(s(t, "abertura")) : saida, "timeSaidaPc", saida,
                "tempoAcumulado", n(t, "duracao") * 60000, "timeDecorrido", Math.max(0, System.currentTimeMillis() - saida),
                "timeViagemProg", LocalTime.parse(s(t, "horaProg")).toSecondOfDay() * 1000L, "velocidadeMedia", n(t, "velocidadeMedia"),
                "motorista", s(v, "motorista"), "cobrador", s(v, "cobrador"));
    }

    private JsonArray viagensRecentes(JsonObject v) {
        if (v == null) return new JsonArray();
        return arr(lista("viagens").filter(t -> n(t, "codVeiculoReal") == n(v, "codVeiculo") && s(t, "horaReal") != null)
                .sorted(Comparator.comparing((JsonObject t) -> s(t, "horaReal")).reversed())
                .map(t -> obj("codViagem", n(t, "codViagem"), "linha", s(linha(n(t, "codLinha")), "siglaLinha"), "sentido", s(t, "sentido"),
                        "inicioViagem", fmt(hoje(s(t, "horaReal")), "dd/MM/yyyy HH:mm"),
                        "terminoViagem", s(t, "termino") == null ? "-" : fmt(hoje(s(t, "termino")), "dd/MM/yyyy HH:mm"))));
    }

    private JsonArray proximasViagens(JsonObject v) {
        if (v == null) return new JsonArray();
        return arr(lista("viagens").filter(t -> veiculoAtual(t) == n(v, "codVeiculo") && s(t, "horaReal") == null)
                .sorted(Comparator.comparing(t -> s(t, "horaProg")))
                .map(t -> obj("codViagem", n(t, "codViagem"), "linha", nomeLinha(linha(n(t, "codLinha"))), "sentido", s(t, "sentido"),
                        "horaProg", s(t, "horaProg"))));
    }

    private JsonArray mensagens(JsonObject v) {
        if (v == null) return new JsonArray();
        return arr(lista("mensagens").filter(m -> n(m, "codVeiculo") == n(v, "codVeiculo"))
                .sorted(Comparator.comparingLong((JsonObject m) -> ms(m.get("hora"))).reversed())
                .map(m -> obj("timeDataHora", ms(m.get("hora")), "origem", n(m, "origem"), "destino", n(m, "destino"),
                        "mensagem", s(m, "mensagem"), "situacao", s(m, "situacao"))));
    }

    private JsonObject equipamentoCiv(JsonObject v) {
        if (v == null) return new JsonObject();
        JsonObject e = v.getAsJsonObject("equipamento");
        return obj("numSerie", s(e, "numSerie"), "versaoEquip", s(e, "versaoEquip"), "versaoArqOpe", s(e, "versaoArqOpe"), "ip", s(e, "ip"),
                "timeUltimaComu", ms(v.get("ultimaComunicacao")), "timeAberturaLinha", ms(e.get("abertura")), "timeFechamentoLinha", ms(e.get("fechamento")),
                "imei", s(e, "imei"), "iccid", s(e, "iccid"), "linha", nomeLinha(linha(n(v, "codLinha"))), "operadora", nomeOperadora(n(v, "codOperadora")));
    }
    // endregion
}
