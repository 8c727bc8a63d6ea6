package net.selberex;

import app.webview2.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * POJO to represent a host entry from a hosts configuration.
 */
public class HostEntry {

    private String servname;
    /**
     * Aliases are part of equals and hashCode, so changing them while the entry is in a HashSet
     * makes it unreachable by lookup.
     */
    private Set<String> aliases = new HashSet<>();
    private String name;

    /**
     * Constructor.
     * @param name Host name entry, must not be null.
     */
    public HostEntry(String name) {
        // A null name fails here, so getName never returns null.
        Objects.requireNonNull(name);
        this.name = name;
    }

    /**
     * Utility method to generate a list of names from
     * a list of HostEntries.
     * @param entries List of host entries.
     * @return List of host names.
     */
    public static List<String> namesOf(Iterable<HostEntry> entries) {
        List<String> hosts = new ArrayList<>();
        for (HostEntry entry : entries)
            hosts.add(entry.getName());
        return hosts;
    }

    /**
     * Utility method to generate a set of host names
     * from an array of names.
     * @param hosts Array of names to convert to HostEntry
     * @return Set of HostEntries.
     */
    public static Set<HostEntry> fromNames(String[] hosts) {
        Set<HostEntry> entries = new HashSet<HostEntry>();
        // Duplicate names collapse into one entry, since entries with no aliases compare by name
        // alone.
        for (String host : hosts)
            entries.add(new HostEntry(host));
        return entries;
    }

    public Set<String> getAliases() {
        // The live set is returned; editing it changes equality, with the same caveat as above.
        return aliases;
    }

    public void setServname(String servname) {
        this.servname = servname;
    }

    public void setAliases(Set<String> aliases) {
        this.aliases = aliases;
    }

    public String getName() {
        return name;
    }

    public String getServname() {
        return servname;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof HostEntry))
            return false;
        HostEntry other = (HostEntry) obj;
        // servname is not compared, so two entries differing only in servname are equal and a set
        // keeps just one.
        if (aliases == null) {
            if (other.aliases != null)
                return false;
        } else if (!aliases.equals(other.aliases))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((aliases == null) ? 0 : aliases.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "Entries[name=" + name + "; aliases=[" +
                StringUtils.join(aliases, ", ") + "]; servname=" + servname + "]";
    }
}
