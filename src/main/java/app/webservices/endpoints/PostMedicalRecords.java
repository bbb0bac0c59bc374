/*
 * Creates a medical record for a child, with optional photo attachments, through a POST to
 * "createMedicalRecord", and reads the response's "medrec" entry as a MedicalRecord. getParams
 * starts from the credential's own params and copies the record's text fields. It then signs them
 * with a salted hash and attaches one file per photo Uri, resolving each Uri through the stored
 * Context.
 */
package app.webservices.endpoints;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.models.MedicalRecord;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import lib.session.SessionLib;
import lib.storage.FileUtil;

public class PostMedicalRecords extends MommychiRequest<MedicalRecord> {
    public SessionLib.Credential credential;

    /*
     * ID anak
     */
    public int idChild;
    public MedicalRecord recordData;
    /**
     * Used only to resolve photo Uris to file paths in getParams.
     */
    public Context context;

    /*
     * List uri dari gambar-gambar yang akan dijadikan lampiran
     */
    public ArrayList<Uri> photos;

    public PostMedicalRecords(Context context, SessionLib.Credential credential, int idChild, MedicalRecord recordData, ArrayList<Uri> photos, Handler<MedicalRecord> handler) {
        super(handler);
        this.credential = credential;
        this.idChild = idChild;
        this.recordData = recordData;
        this.photos = photos;
        this.context = context;
    }

    @Override
    protected Type getCastType() {
        return MedicalRecord.class;
    }

    @Override
    protected Method getMethod() {
        return Method.POST;
    }

    @Override
    protected String getResultKey() {
        return "medrec";
    }

    @Override
    protected String getEndpoint() {
        return "createMedicalRecord";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = credential.getParams();
        params.put("id_child", idChild + "");
        params.put("judul", recordData.getJudul());
        params.put("date", recordData.getDate());
        params.put("location", recordData.getLocation());
        params.put("doctor", recordData.getDoctor());
        params.put("diagnosis", recordData.getDiagnosis());
        params.put("treatment", recordData.getTreatment());
        params.put("medicine", recordData.getMedicine());
        params.put("notes", recordData.getNotes());

        String salt = CipherUtil.generateSalt();
        // The hash is built from the record and credential directly, not from serialized params,
        // in the order treatment, token, diagnosis, mom id: "rest", "t", "flu" and 7 give
        // "resttflu7".
        String hash = CipherUtil.hash(salt, recordData.getTreatment() + credential.getAppToken() + recordData.getDiagnosis() + credential.getIdMom());

        params.put("c", salt);
        params.put("hash", hash);

        // An id of 0 or more is sent as "id"; a negative id leaves the field out.
        if (recordData.getId() >= 0) {
            params.put("id", recordData.getId() + "");
        }

        if (photos != null) {
            int index = 0;
            // index grows only after a successful put, so skipped files leave no gaps: with three
            // photos where the second cannot be found, the others become files[0] and files[1].
            for (Uri photo : photos) {
                try {
                    File file = new File(FileUtil.getPath(context, photo));
                    params.put("files[" + index + "]", file);
                    Log.d("MommychiRequest", "Will upload " + file.getAbsolutePath());
                    ++index;
                } catch (FileNotFoundException e) {
                    // A missing file is logged and skipped, and the rest of the upload goes on.
                    e.printStackTrace();
                }
            }
        }

        return params;
    }
}
