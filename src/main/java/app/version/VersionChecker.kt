package app.version

class VersionChecker {
    /**
     * True only when newVersion is higher than currentVersion at the first differing dot segment.
     * Segments past the shorter list are ignored: "1.10" vs "1.9" is true, "1.2" vs "1.2.5" is false.
     */
    fun isVersionNewer(newVersion: String, currentVersion: String): Boolean {
        if (newVersion.length == 0) return false
        if (currentVersion.length == 0) return false

        val nvData = newVersion.split(".")
        val cvData = currentVersion.split(".")

        val loop = if (nvData.size == cvData.size) {
            nvData.size
        } else if (nvData.size < cvData.size) {
            nvData.size
        } else if (nvData.size > cvData.size) {
            cvData.size
        } else {
            1
        }

        for (i in 0..loop - 1) {
            // A non-numeric segment throws NumberFormatException.
            val partNew = nvData[i].toInt()
            val partCurrent = cvData[i].toInt()

            if (partNew > partCurrent) {
                return true
            } else if (partNew < partCurrent){
                return false
            } else {
                if (i == loop - 1) {
                    return false
                } else {
                    continue
                }
            }
        }
        return false
    }
}
