/*
 * Shows the equipment details of one vehicle, taken from the "equipamentoCiv" parcelable that
 * CivPanelActivity's receiver forwards with the rest of the reply's extras. The title comes from
 * the "veiculo" extra. If the intent carries no extras at all, the screen shows an error toast and
 * closes at once. Back and Up both finish with a slide-left animation.
 */
package br.com.mivalix.citgismobile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.retrofit.EquipRetrofit;

public class CivEquipamentosActivity extends AppCompatActivity {
    /**
     * Set only in the branch where extras exist; preencheTela reads it, so it must run after this
     * assignment.
     */
    private EquipRetrofit equipamento;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_civ_equipamentos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the presence of a Bundle is checked, not each key; CivPanelActivity opens this
        // screen only when "equipamentoCiv" is in the reply.
        if(getIntent().getExtras() != null){
            setTitle("Veículo " + getIntent().getStringExtra("veiculo") + " - Equipamentos");
            equipamento = getIntent().getParcelableExtra("equipamentoCiv");
            preencheTela();
        } else {
            Toast.makeText(getApplicationContext(), R.string.algo_errado, Toast.LENGTH_SHORT).show();
            // Routed through onSupportNavigateUp, so the screen finishes with the same slide-left
            // animation as a normal back press.
            onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        // Called after finish so the exit uses the left slide, the reverse of the right slide
        // CivPanelActivity uses to open this screen.
        super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }

    private void preencheTela(){
        ((TextView)findViewById(R.id.tv_equip_valor)).setText(equipamento.getNumSerie());
        ((TextView)findViewById(R.id.tv_versao_equip_valor)).setText(equipamento.getVersaoEquip());
        ((TextView)findViewById(R.id.tv_versao_arq_ope_valor)).setText(equipamento.getVersaoArqOpe());
        ((TextView)findViewById(R.id.tv_ip_valor)).setText(equipamento.getIp());
        ((TextView)findViewById(R.id.tv_ultima_comunicacao_valor)).setText(equipamento.getTimeUltimaComu());
        ((TextView)findViewById(R.id.tv_abertura_linha_valor)).setText(equipamento.getTimeAberturaLinha());
        ((TextView)findViewById(R.id.tv_fechamento_linha_valor)).setText(equipamento.getTimeFechamentoLinha());
        ((TextView)findViewById(R.id.tv_imei_valor)).setText(equipamento.getImei());
        ((TextView)findViewById(R.id.tv_iccid_valor)).setText(equipamento.getIccid());
    }
}
