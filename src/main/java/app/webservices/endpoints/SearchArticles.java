/*
 * Searches articles by keyword through the searchArticle endpoint. It sends only a fixed lang of
 * id and the keyword as clue, with no credential, salt or hash. It does not override parseResult
 * and instead supplies a Gson TypeToken for ArrayList<Article> under the articles key.
 */
package app.webservices.endpoints;

import app.models.Article;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchArticles extends MommychiRequest<ArrayList<Article>> {
    public String keyword;

    public SearchArticles(String keyword, MommychiRequest.Handler<ArrayList<Article>> handler) {
        super(handler);
        this.keyword = keyword;
    }

    @Override
    protected Type getCastType() {
        // The anonymous TypeToken subclass keeps the generic argument, which a plain ArrayList
        // class literal would lose to erasure.
        return new TypeToken<ArrayList<Article>>() { }.getType();
    }

    @Override
    protected Method getMethod() {
        return Method.POST;
    }

    @Override
    protected String getResultKey() {
        return "articles";
    }

    @Override
    protected String getEndpoint() {
        return "searchArticle";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams param = new RequestParams();
        // The language is hard-coded to id, unlike the other requests here, which take it as a
        // constructor argument.
        param.put("lang", "id");

        param.put("clue", keyword);

        return param;
    }
}
