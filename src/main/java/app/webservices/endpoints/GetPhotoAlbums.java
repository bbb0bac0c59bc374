/*
 * Fetches photo album folders, read under the folder key as an ArrayList of Photo.Album. idChild
 * decides the request: a positive id targets one child's folders, while zero or a negative id
 * targets general folders. Both getEndpoint and getParams branch on this same test, so the
 * endpoint, the parameters and the hash order always agree.
 */
package app.webservices.endpoints;

import app.models.Photo;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import lib.session.SessionLib;

public class GetPhotoAlbums extends MommychiRequest<ArrayList<Photo.Album>> {

	// -------------------------- MARK: - Fields

	// Parameters
	public SessionLib.Credential credential;
	public int idChild;

	// -------------------------- MARK: - Constructor



	public GetPhotoAlbums(SessionLib.Credential credential, int idChild, Handler<ArrayList<Photo.Album>> handler) {
		super(handler);

		this.idChild = idChild;
		this.credential = credential;
	}

	// -------------------------- MARK: - Override Methods

	@Override
	protected Type getCastType() {
		return new TypeToken<ArrayList<Photo.Album>>(){}.getType();
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		return "folder";
	}

	@Override
	protected String getEndpoint() {
		// For example, idChild 3 gives getFolders and idChild 0 gives getGeneralFolders.
		return this.idChild > 0 ? "getFolders" : "getGeneralFolders";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = credential.getParams();
		// For a non-positive idChild, id_child is left out, so VarMap has no id_child entry.
		if (idChild > 0)
			params.put("id_child", String.valueOf(idChild));

		HashMap<String, String> VarMap = CipherUtil.parseQueryParameter( params.toString());

		String GeneratedSalt = CipherUtil.generateSalt();

		// With a child, the order is id_mom, id_child, app_token, so mom 5, child 3 and token abc
		// give 53abc. Without one, it is app_token then id_mom, giving abc5. The result is hashed
		// with the salt.
		String GeneratedHash = this.idChild > 0 ? CipherUtil.hash(
				GeneratedSalt,
				VarMap.get("id_mom")+VarMap.get("id_child")+VarMap.get("app_token")) :

				CipherUtil.hash(
						GeneratedSalt,
						VarMap.get("app_token")+VarMap.get("id_mom")
				);



		// These are added after hashing, so the salt and the hash are not themselves signed.
		params.put("c", GeneratedSalt);
		params.put("hash", GeneratedHash);
		return params;
	}

}
