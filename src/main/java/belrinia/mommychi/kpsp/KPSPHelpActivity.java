/*
 * Lists the six KPSP result colours, each with its label and advice, in a read-only list. The
 * order green, yellow, orange, purple, red, black matches scores 0 to 5 in
 * KPSPConclusionActivity's icon mapping. Each row is a KPSPHelpItem, and KPSPHelpAdapter renders
 * the rows.
 */
package belrinia.mommychi.kpsp;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapters.KPSPHelpAdapter;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.BaseListActivity;

public class KPSPHelpActivity extends BaseListActivity {

	@Override
	protected String getPageTitle() {
		return "Keterangan Warna";
	}

	@Override
	protected BaseActivity.Theme getPageTheme() {
		return BaseActivity.Theme.BABY;
	}

	@Override
	protected void loadContent(ListView listView) {
		ArrayList<KPSPHelpItem> arr = new ArrayList<KPSPHelpItem>();
		// Rows are added in score order; reordering them breaks the match with the icons the
		// conclusion screen shows for each score.
		arr.add(new KPSPHelpItem(R.drawable.kpsp_list_icon_green, "Wajar-baik", "Anak boleh diperkenalkan stimulasi untuk usia selanjutnya. Periksa kembali perkembangan anak pada usia selanjutnya dengan rutin"));
		arr.add(new KPSPHelpItem(R.drawable.kpsp_list_icon_yellow, "Wajar-belum", "Berikan stimulasi sesuai usia. Untuk poin pertanyaan yang Anda jawab \"Tidak\", jangan memaksa diperkenalkan bila anak secara nyata belum bisa"));
		arr.add(new KPSPHelpItem(R.drawable.kpsp_list_icon_orange, "Wajar-mulai", "Berikan stimulasi sesuai usia. Untuk poin pertanyaan yang Anda jawab \"Tidak\", mulai kenalkan ke anak dengan cara yang menyenangkan"));
		arr.add(new KPSPHelpItem(R.drawable.kpsp_list_icon_purple, "Wajar-perhatian", "Berikan stimulasi sesuai usia. Untuk poin pertanyaan yang Anda jawab \"Tidak\", jadikan kegiatan yang rutin dan reguler sehari-hari"));
		arr.add(new KPSPHelpItem(R.drawable.kpsp_list_icon_red, "Waspada", "Berikan stimulasi sesuai usia. Wapada untuk poin pertanyaan yang Anda jawab \"Tidak\". Bila Anda ragu, segera pastikan ke dokter anak Anda"));
		arr.add(new KPSPHelpItem(R.drawable.kpsp_list_icon_black, "Tidak wajar", "Segera pastikan ke dokter anak Anda untuk mendapatkan pemeriksaan menyeluruh"));
		
		KPSPHelpAdapter adapter = new KPSPHelpAdapter(this, arr);
		listView.setAdapter(adapter);
	}

	/**
	 * Left empty, so tapping a row does nothing.
	 */
	@Override
	protected void onItemClicked(AdapterView<?> parent, View view, int pos, long id) {
	}

}
