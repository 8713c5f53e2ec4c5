/*
 * Compiles shader source into a GL shader object and holds three one-element arrays of attribute
 * ids.
 */
package brush;

import android.opengl.GLES20;

import com.callavex.princess.fashion.dress.montage.editor.R;

public final class ShaderCompiler {
    public static final int[] srcAttrs = {R.attr.src};
    public static final int[] trimLengthAttrs = {R.attr.trimLength};
    public static final int[] photoSrcAttrs = {R.attr.photo_src};

    /**
     * Makes GLES20 calls, so it must run on a thread with a current GL context.
     */
    public static int compileShader(int shaderType, String shaderCode) {
        int shaderId = GLES20.glCreateShader(shaderType);
        // glCreateShader returns 0 on failure, and that 0 is returned unchanged, so callers must
        // check for it.
        if (shaderId != 0) {
            GLES20.glShaderSource(shaderId, shaderCode);
            GLES20.glCompileShader(shaderId);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shaderId, 35713, compileStatus, 0);
            // The info log is read before the shader is deleted because the log belongs to that
            // object; the exception carries both the shader type and the log.
            if (compileStatus[0] == 0) {
                String log = GLES20.glGetShaderInfoLog(shaderId);
                GLES20.glDeleteShader(shaderId);
                throw new RuntimeException("Could not compile shader " + shaderType + ":" + log);
            }
        }
        return shaderId;
    }
}
