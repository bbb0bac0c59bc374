package belrinia.mommychi.games;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Surface view whose rendering is delegated to a GiderosRenderer.
 */
class GiderosGLSurfaceView extends GLSurfaceView {
    GiderosRenderer mRenderer;
    
    public GiderosGLSurfaceView(Context context)
    {
        super(context);
        mRenderer = new GiderosRenderer();
        setRenderer(mRenderer);
        
        // call setPreserveEGLContextOnPause via reflection if the method exists
        // Android >= 3.0 only
        int sdkVersion = Build.VERSION.SDK_INT;
        try
        {
			if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB)
			{
				// getMethods lists public methods including inherited ones; the first match by
				// name alone is invoked with true.
				Method[] allMethods = this.getClass().getMethods();
				int m = 0;
				for(m = 0; m < allMethods.length; m++)
				{
					Method method = allMethods[m];
					if(method.getName().equals("setPreserveEGLContextOnPause"))
					{
						method.invoke(this, true);
						break;
					}
				}
			}
		}
        catch (Exception e)
        {
			// reflection failures are ignored; the context is simply not preserved
		}
    }
}
