/*
 * Value holder for one lookup result, with four final fields, built by
 * TaxServiceClient.getTaxArrearDetails and read by TaxDetailsActivity.
 */
package vmax.com.peerzadiguda.taxactivities;

/** A property's tax arrear, as the tax server gives it for an assessment number or PTIN. */
public class TaxArrearDetails {

    private final long assmntNo;
    private final String ownerName;
    private final String doorNo;
    private final double arrearAmount;
    private int ulbId;

    public TaxArrearDetails(long assmntNo, String ownerName, String doorNo, double arrearAmount) {
        this.assmntNo = assmntNo;
        this.ownerName = ownerName;
        this.doorNo = doorNo;
        this.arrearAmount = arrearAmount;
    }

    public long getAssmntNo() {
        return assmntNo;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getDoorNo() {
        return doorNo;
    }

    public double getArrearAmount() {
        return arrearAmount;
    }

    /**
     * Only a strictly positive amount counts as an arrear, so an amount of zero or less makes the
     * details screen show its no-arrear text.
     */
    public boolean hasArrear() {
        return arrearAmount > 0;
    }

    public void setUlbId(int ulbId) {
        this.ulbId = ulbId;
    }
}
