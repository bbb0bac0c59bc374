/*
 * Forwards GLSurfaceView render callbacks to the GiderosApplication singleton: surface creation,
 * size changes with the new width and height, and each frame draw.
 */
package belrinia.mommychi.games;

import android.opengl.GLSurfaceView;

import com.quanolor.android.player.GiderosApplication;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GiderosRenderer implements GLSurfaceView.Renderer{

    public GiderosRenderer()
    {
        super();
    }
    
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    	GiderosApplication.getInstance().onSurfaceCreated();
    }
    
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GiderosApplication.getInstance().onSurfaceChanged(width, height);
	}
	
	public void onDrawFrame(GL10 gl)
	{
		GiderosApplication gApp = GiderosApplication.getInstance();
		// A frame is skipped while no instance exists.
		if(gApp != null)
			gApp.onDrawFrame();
	}
}
