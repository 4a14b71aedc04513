package app.version

class VersionChecker {
    /**
     * True only when newVersion is higher at the first differing dot segment. Segments past the
     * shorter list are ignored: "1.10" vs "1.9" is true, "1.2" vs "1.2.5" is false.
     */
    fun isVersionAtMost(newVersion: String, latestVersion: String): Boolean {
        if (newVersion.length == 0) return false
        if (latestVersion.length == 0) return false

        val nvData = newVersion.split(".")
        val lvData = latestVersion.split(".")

        val loop = if (nvData.size == lvData.size) {
            nvData.size
        } else if (nvData.size < lvData.size) {
            nvData.size
        } else if (nvData.size > lvData.size) {
            lvData.size
        } else {
            1
        }

        for (i in 0..loop - 1) {
            // A non-numeric segment throws NumberFormatException.
            val partNew = nvData[i].toInt()
            val partLatest = lvData[i].toInt()

            if (partNew > partLatest) {
                return true
            } else if (partNew < partLatest){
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
