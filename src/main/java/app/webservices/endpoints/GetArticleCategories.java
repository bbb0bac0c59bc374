/*
 * Fetches the article categories for one article type, sent as the jenis query parameter to
 * getCategory, and deserializes the array under "category" into ArrayList<Article.Category>.
 */
package app.webservices.endpoints;

import app.models.Article;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetArticleCategories extends MommychiRequest<ArrayList<Article.Category>> {
    public String articleType;

    public GetArticleCategories(String articleType, Handler<ArrayList<Article.Category>> handler) {
        super(handler);
        this.articleType = articleType;
    }

    @Override
    protected String getEndpoint() {
        return "getCategory";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams rp = new RequestParams();
        rp.put("jenis", articleType);
        return rp;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getResultKey() {
        return "category";
    }

    @Override
    protected Type getCastType() {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // Article.Category objects rather than untyped maps.
        return new TypeToken<ArrayList<Article.Category>>(){}.getType();
    }

}
