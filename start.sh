#!/usr/bin/env bash
# Builds the plug-in and starts a CraftBukkit 1.8.8 server with it in server/ (accepts the Minecraft EULA).
set -e
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
mvn -B -q dependency:copy -Dartifact=com.github.azbh111:craftbukkit-1.8.8:R -DoutputDirectory=server
mkdir -p server/plugins
cp target/ScoreboardReborn.jar server/plugins/
cd server
echo eula=true > eula.txt
[ -f server.properties ] || printf 'online-mode=false\nserver-ip=127.0.0.1\nuse-native-transport=false\n' > server.properties
exec java -DIReallyKnowWhatIAmDoingISwear=true -cp craftbukkit-1.8.8-R.jar org.bukkit.craftbukkit.Main --nojline
