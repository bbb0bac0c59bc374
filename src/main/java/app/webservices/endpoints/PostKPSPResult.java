/*
 * Asks the "getPerkembanganResult" endpoint for the result that matches a child's age in months
 * and a count of 'Yes' answers, returned under "answer" as a KPSPResult. Unlike the signed
 * endpoints, it sends no credential and no hash, only these two numbers.
 */
package app.webservices.endpoints;

import app.models.KPSPResult;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

public class PostKPSPResult extends MommychiRequest<KPSPResult> {
    /** Umur terakhir anak */
    public int month;

    /** Jumlah pertanyaan yang dijawab 'Ya' */
    public int yes;

    public PostKPSPResult(int month, int yes, Handler<KPSPResult> handler) {
        super(handler);
        this.month = month;
        this.yes = yes;
    }

    @Override
    protected Type getCastType() {
        return KPSPResult.class;
    }

    @Override
    protected Method getMethod() {
        return Method.POST;
    }

    @Override
    protected String getResultKey() {
        return "answer";
    }

    @Override
    protected String getEndpoint() {
        return "getPerkembanganResult";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        // Both ints go out as decimal strings, e.g. month 9 becomes "9".
        params.put("months", String.valueOf(month));
        params.put("yes", String.valueOf(yes));

        return params;
    }
}
