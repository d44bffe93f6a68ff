/*
 * Broadlink's IR helpers on an AC code set, run with
 *   mvn -B -q -o test -Dtest=BroadlinkIrExample -Dsurefire.failIfNoSpecifiedTests=false
 * The host writes a code set file, asks BLIRCode what product it describes, then for the IR frame
 * of two states it covers and one it does not, and prints each call and its answer.
 */
package examples;

import cn.com.broadlink.blirdaconlib.BLIrdaConState;
import cn.com.broadlink.ircode.BLIRCode;
import cn.com.broadlink.ircode.result.BLIrdaConDataResult;
import cn.com.broadlink.ircode.result.BLIrdaConProductResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Runs under Robolectric only to get an Application whose files directory can hold the code set.
 * Nothing is asserted, and all output goes to standard out.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadlinkIrExample {

    @Test
    public void run() throws Exception {
        // The code set is written into the app's files directory and passed to BLIRCode by path,
        // not as text.
        File codeSet = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gree_ac.json");
        String json = "{\"brand\":\"Gree\",\"model\":\"KFR-35\",\"minTemperature\":16,\"maxTemperature\":30,"
                + "\"modes\":[0,1,2,4],\"windSpeeds\":[0,1,2,3]}";
        Files.write(codeSet.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.out.println("code set " + codeSet + " " + json);

        // The status and message are printed even on failure, and the product's fields are read
        // only when getProduct is non-null.
        BLIrdaConProductResult product = BLIRCode.parseIrdaProduct(codeSet.getPath());
        System.out.println("parseIrdaProduct -> status " + product.getStatus() + " " + product.getMsg()
                + (product.getProduct() == null ? "" : " brand " + product.getProduct().getBrand() + " model " + product.getProduct().getModel()
                + " temperatures " + product.getProduct().getMinTemperature() + ".." + product.getProduct().getMaxTemperature()
                + " modes " + product.getProduct().getModes() + " wind speeds " + product.getProduct().getWindSpeeds()));

        // The first two states lie inside the file's ranges: 26 and 18 fall within 16..30, modes 1
        // and 4 are listed, and wind speeds 2 and 0 are listed. The third state's 35 is above
        // maxTemperature, so its line shows how a state outside the code set is answered.
        data(codeSet, state(1, 26, 1, 2, 7, 30));
        data(codeSet, state(1, 18, 4, 0, 22, 5));
        data(codeSet, state(1, 35, 1, 2, 7, 30));
    }

    /**
     * The parameters go into the fields in the same order they are listed, and hour and minute are
     * printed with each state as the clock time.
     */
    private static BLIrdaConState state(int status, int temperature, int mode, int windSpeed, int hour, int minute) {
        BLIrdaConState state = new BLIrdaConState();
        state.status = status;
        state.temperature = temperature;
        state.mode = mode;
        state.wind_speed = windSpeed;
        state.hour = hour;
        state.minute = minute;
        return state;
    }

    private static void data(File codeSet, BLIrdaConState state) {
        // The second argument is 1 for every state, and the code set is read again from its path
        // on each call.
        BLIrdaConDataResult result = BLIRCode.parseIrdaData(codeSet.getPath(), 1, state);
        StringBuilder frame = new StringBuilder();
        // Without data there is no frame, and the null check keeps null away from the Base64
        // decoder.
        if (result.getData() != null) {
            // getData is Base64 text, and each decoded byte becomes two uppercase hex digits. A
            // byte of -1, for example, prints as FF, because %02X formats a Byte as unsigned.
            for (byte b : Base64.getDecoder().decode(result.getData())) {
                frame.append(String.format("%02X", b));
            }
        }
        System.out.println("parseIrdaData(status " + state.status + ", " + state.temperature + " C, mode " + state.mode
                + ", wind " + state.wind_speed + ", " + state.hour + ":" + state.minute + ") -> status " + result.getStatus()
                + " " + result.getMsg() + (result.getData() == null ? "" : " freq " + result.getFreq() + " data " + result.getData() + " (" + frame + ")"));
    }
}
