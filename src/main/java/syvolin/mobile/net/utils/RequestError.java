package syvolin.mobile.net.utils;

/**
 * What went wrong with a request: the HTTP status or the server's "code" (codigo), its kind
 * (tipoError) and the text to show (mensaje).
 */
public class RequestError {
    public int codigo;
    public TipoError tipoError;
    public String mensaje;

    /**
     * The kind follows the code: 401 is UNAUTHORIZED, 500 and above SERVER_ERROR, anything else
     * ERROR, whose message is shown as it is.
     */
    public RequestError(int codigo, String mensaje) {
        this.codigo = codigo;
        this.mensaje = mensaje;
        if (codigo == 401) tipoError = TipoError.UNAUTHORIZED;
        else if (codigo >= 500) tipoError = TipoError.SERVER_ERROR;
        else tipoError = TipoError.ERROR;
    }

    public RequestError(TipoError tipoError, String mensaje) {
        this.tipoError = tipoError;
        this.mensaje = mensaje;
    }
}
