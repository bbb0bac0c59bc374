/*
 * Shows one medical record image loaded from the URL passed in the intent, with a footer button
 * that asks the server to delete it. initData reads the image id and URL, getContentView and
 * getFooterView inflate the layouts and keep the view references, and onViewCreated loads the URL
 * into the preview, so it relies on the first two having run. A successful delete returns the
 * image id to the caller with RESULT_OK and closes the screen; a failure keeps it open.
 */
package belrinia.mommychi.medicalrecord;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import app.webservices.MommychiRequest;
import app.webservices.endpoints.DeleteMedicalRecordImage;

import com.loopj.android.image.SmartImageView;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

public class MedicalRecordPhotoActivity extends BaseActivity implements View.OnClickListener {
    private int imageId;
    private String imageUrl;

    private SmartImageView previewImageView;
    private ImageButton deleteButton;

    @Override
    protected Theme getPageTheme() {
        // Falls back to ordinal 0, the first Theme constant, when the extra is absent; any other
        // value must be a valid ordinal or the array lookup throws.
        int ordinal = getIntent().getIntExtra("BaseActivity.THEME", 0);
        return BaseActivity.Theme.values()[ordinal];
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.activity_medical_record_photo);
    }

    @Override
    protected void initData() {
        // -1 marks a missing extra; onClick still sends it to the server unchanged.
        imageId = getIntent().getIntExtra("medical_record.image.id", -1);
        imageUrl = getIntent().getStringExtra("medical_record.image.url");
    }

    @Override
    protected View getContentView() {
        View view = getLayoutInflater().inflate(R.layout.content_medical_record_photo, null);
        previewImageView = (SmartImageView) view.findViewById(R.id.previewImageView);
        return view;
    }

    @Override
    protected View getFooterView() {
        View view = getLayoutInflater().inflate(R.layout.footer_medical_record_photo, null);
        deleteButton = (ImageButton) view.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onViewCreated() {
        previewImageView.setImageUrl(imageUrl);
    }

    @Override
    public void onClick(View view) {
        // The progress dialog stays up for the whole request, and both callbacks dismiss it.
        showProgress(R.string.msg_deleting_data);
        new DeleteMedicalRecordImage(SessionLib.getCredential(this), imageId, new MommychiRequest.Handler<String>(this) {
            @Override
            public void onSuccess(String result) {
                Toast.makeText(MedicalRecordPhotoActivity.this, "Foto terhapus", Toast.LENGTH_LONG).show();
                dismissProgress();

                Intent intent = new Intent();
                // The result intent names which image was removed.
                intent.putExtra("medical_record.image.id", imageId);
                setResult(RESULT_OK, intent);

                finish();
            }

            @Override
            public void onFailure(String message) {
                // The activity stays open on failure, so the user can tap delete again.
                Toast.makeText(MedicalRecordPhotoActivity.this, message, Toast.LENGTH_SHORT).show();
                dismissProgress();
            }
        }).send();
    }
}
