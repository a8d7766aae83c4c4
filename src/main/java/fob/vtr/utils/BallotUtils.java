/*
 * Helpers for ballots: parsing server timestamps as UTC and formatting them for display, turning a
 * ballot type into instruction text, and counting open ballots into a stored message. The three
 * formats are shared static instances; only SDF_SERVER gets a fixed time zone.
 */
package fob.vtr.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import syvolin.mobile.net.utils.SimpleStore;
import syvolin.mobile.results.Ballot;

public class BallotUtils {



    //region Format to parse from server to client

    public static SimpleDateFormat SDF_SERVER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    public static SimpleDateFormat SDF_USER = new SimpleDateFormat("MM-dd-yyyy");
    public static SimpleDateFormat SDF_USER_TIME = new SimpleDateFormat("HH:mm");

    static {
        // Server timestamps end in a literal 'Z' that the pattern treats as plain text, so UTC is
        // set here for them to parse as UTC. The user formats use the device's zone.
        SDF_SERVER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    //endregion

    //region Public Service Methods

    public static boolean isSelectionType(Ballot ballot) {
        // The constants are compared first, so a null type gives false instead of throwing.
        return "pickMultiple".equals(ballot.type()) || "pickOne".equals(ballot.type());
    }

    public static String getTypeClient(Ballot ballot) {
        // Type must be non-null here. A type not listed below is returned unchanged.
        if (ballot.type().equals("oneToFive"))
            return "Rate 1-5 with 5 being the best";
        else if (ballot.type().equals("yesNo"))
            return "Choose Yes or No";
        else if (ballot.type().equals("pickOne"))
            return "Choose one option";
        else if (ballot.type().equals("pickMultiple"))
            return "Choose up to " + (ballot.pickMultipleNumber() == null ? 1 : ballot.pickMultipleNumber()) + " options";
        return ballot.type();
    }

    public static void processBallotsFromServer(Context context, List<Ballot> ballots) {
        int count = 0;
        for (Ballot b : ballots) {
            try {
                // A ballot counts as open when its end time is now or later; an end date that
                // fails to parse is skipped and not counted.
                Date date = SDF_SERVER.parse(b.dateEnd());

                if (date.getTime() >= System.currentTimeMillis()) {
                    count++;
                }

            } catch (ParseException e) {

            }
        }

        System.out.println("You have " + count + " open ballots");

        // The text is stored under "ballotsMessage" for other code to read.
        SimpleStore.putString(context, "ballotsMessage", "You have " + count + " open ballots");
    }

    /**
     * A server date in the given user format; one that fails to parse is shown as it came.
     */
    public static String formatDate(String serverDate, SimpleDateFormat userFormat) {
        try {
            return userFormat.format(SDF_SERVER.parse(serverDate));
        } catch (ParseException | NullPointerException e) {
            return serverDate;
        }
    }

    //endregion
}
