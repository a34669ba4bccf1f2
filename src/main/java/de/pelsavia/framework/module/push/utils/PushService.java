package de.pelsavia.framework.module.push.utils;

/**
 * One push service of the F-CMS (an entry of fetchServicesAndSubscriptions' "services"), shown as
 * a switch in the push settings.
 */
public class PushService {

    private Integer id;
    private String name;
    private String description;
    /** Position among its siblings; entries are listed by it, highest first. */
    private String sort;

    /**
     * Returns an int while the field and setter use Integer.
     */
    public int getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
