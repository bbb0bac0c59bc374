/*
 * Fetches one banner for a banner category through a GET to getBanner and deserializes the value
 * under "banner" into a Banner.
 */
package app.webservices.endpoints;

import app.models.Banner;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

public class GetBanner extends MommychiRequest<Banner> {
    private int bannerCategoryId;

    public GetBanner(int bannerCategoryId, Handler<Banner> handler) {
        super(handler);
        this.bannerCategoryId = bannerCategoryId;
    }

    @Override
    protected String getEndpoint() {
        return "getBanner";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams rp = new RequestParams();
        rp.put("id_category", bannerCategoryId+"");
        return rp;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getResultKey() {
        return "banner";
    }

    @Override
    protected Type getCastType() {
        // A plain Class is enough because Banner is not generic, and Gson expects a single JSON
        // object under "banner".
        return Banner.class;
    }
}
