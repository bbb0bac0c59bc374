/*
 * Fetches the articles in one category through a GET to getArticles, passing id_category, and
 * deserializes the array under "articles" into ArrayList<Article>.
 */
package app.webservices.endpoints;

import app.models.Article;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetArticles extends MommychiRequest<ArrayList<Article>> {
    public int idCategory;

    public GetArticles(int idCategory, Handler<ArrayList<Article>> handler) {
        super(handler);
        this.idCategory = idCategory;
    }

    @Override
    protected String getEndpoint() {
        return "getArticles";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams rp = new RequestParams();
        // The int id is sent as its decimal text, e.g. 7 becomes "7".
        rp.put("id_category", idCategory+"");
        return rp;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getResultKey() {
        return "articles";
    }

    @Override
    protected Type getCastType() {
        // The anonymous TypeToken subclass keeps the Article element type for Gson.
        return new TypeToken<ArrayList<Article>>(){}.getType();
    }

}
