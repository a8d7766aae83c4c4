package fob.vtr.layouts;

/**
 * The answer to a yes/no question: true for yes, false for no or a dismissed dialog.
 */
public interface DialogResponseListener {
    void accept(boolean response);
}
