package tax.data.remote.models;

import java.util.List;

/** The tax server's list of ULBs, read by Gson. Its first item stands for no ULB chosen. */
public class MasterUlbResponse {

    private String statusCode;
    private List<Ulb> finalData;

    public String getStatusCode() {
        return statusCode;
    }

    public List<Ulb> getFinalData() {
        return finalData;
    }

    public static class Ulb {
        private String ulbId;
        private String ulbName;

        public String getUlbId() {
            return ulbId;
        }

        public String getUlbName() {
            return ulbName;
        }
    }
}
