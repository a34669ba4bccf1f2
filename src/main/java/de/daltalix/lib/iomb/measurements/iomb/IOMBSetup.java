package de.daltalix.lib.iomb.measurements.iomb;

import de.daltalix.lib.iomb.measurements.Measurement;

import java.util.Objects;

/**
 * What an IOMB measurement is made for: where its events go and which offer they count for.
 */
public final class IOMBSetup implements Measurement.Setup {

    /**
     * Any field may be null. equals and hashCode treat two nulls as equal.
     */
    private final String baseURL;
    private final String offerIdentifier;
    private final String hybridIdentifier;
    private final String customerData;

    /**
     * @param baseURL          the URL the events are posted to
     * @param offerIdentifier  the offer the events count for
     * @param hybridIdentifier optional, sent in the library block
     * @param customerData     optional, sent in the client block
     */
    public IOMBSetup(String baseURL, String offerIdentifier, String hybridIdentifier, String customerData) {
        this.baseURL = baseURL;
        this.offerIdentifier = offerIdentifier;
        this.hybridIdentifier = hybridIdentifier;
        this.customerData = customerData;
    }

    @Override
    public String getBaseURL() {
        return baseURL;
    }

    /**
     * Appears in log messages and in the crash report file name, so it ends up in a file path.
     */
    @Override
    public String getOfferIdentifier() {
        return offerIdentifier;
    }

    @Override
    public String getHybridIdentifier() {
        return hybridIdentifier;
    }

    @Override
    public String getCustomerData() {
        return customerData;
    }

    /**
     * Value equality over all four fields. When a field is added, it must be added to hashCode as
     * well, or equal setups hash differently.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IOMBSetup)) return false;
        IOMBSetup other = (IOMBSetup) o;
        return Objects.equals(baseURL, other.baseURL)
                && Objects.equals(offerIdentifier, other.offerIdentifier)
                && Objects.equals(hybridIdentifier, other.hybridIdentifier)
                && Objects.equals(customerData, other.customerData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(baseURL, offerIdentifier, hybridIdentifier, customerData);
    }
}
