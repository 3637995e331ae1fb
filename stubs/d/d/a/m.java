package d.d.a;

/** Stand-in for the downloader's request priority; a higher one leaves the queue first. */
public enum m { LOW, MEDIUM, HIGH }
