#!/bin/sh
# 生成一次（结果已提交）：桩服务器的 TLS 密钥 stubs/server/server.p12（口令 stubpass，由自建 CA 签发，
# 证书的 SAN 为 stubs/hosts 中的全部主机名和 127.0.0.1），以及 NetTool 从 assets 读取的两个 BKS 文件：
# symantec-ca-bks.bks（信任库，含该 CA）和 yddkt_ca.bks（客户端密钥库），口令照 utils/NetTool.java 所写。
# 在项目根目录运行：sh stubs/server/make-keys.sh
set -e
cd "$(dirname "$0")/../.."
BC=$(ls ~/.m2/repository/org/bouncycastle/bcprov-jdk18on/*/bcprov-jdk18on-*.jar | tail -1)
BKS="-storetype BKS -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider -providerpath $BC"
T=$(mktemp -d)
SAN=$(grep -v '^#' stubs/hosts | awk '{for(i=2;i<=NF;i++) printf "dns:%s,", $i}')ip:127.0.0.1
A=src/main/assets
mkdir -p $A
rm -f stubs/server/server.p12 $A/symantec-ca-bks.bks $A/yddkt_ca.bks

keytool -genkeypair -alias ca -keyalg RSA -keysize 2048 -validity 9000 -dname "CN=Stub Server CA" \
	-ext bc:c -keystore $T/ca.p12 -storetype PKCS12 -storepass stubpass
keytool -exportcert -rfc -alias ca -keystore $T/ca.p12 -storepass stubpass > $T/ca.pem

keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 9000 -dname "CN=app-server.example" \
	-keystore stubs/server/server.p12 -storetype PKCS12 -storepass stubpass
keytool -certreq -alias server -keystore stubs/server/server.p12 -storepass stubpass > $T/server.csr
keytool -gencert -rfc -alias ca -keystore $T/ca.p12 -storepass stubpass -validity 9000 -infile $T/server.csr \
	-ext "san=$SAN" -ext eku=serverAuth > $T/server.pem
cat $T/server.pem $T/ca.pem > $T/chain.pem
keytool -importcert -alias server -file $T/chain.pem -keystore stubs/server/server.p12 -storepass stubpass -noprompt

keytool -importcert -noprompt -alias ca -file $T/ca.pem -keystore $A/symantec-ca-bks.bks $BKS \
	-storepass '<KEY_STORE_TRUST_PASSWORD>'
keytool -genkeypair -alias client -keyalg RSA -keysize 2048 -validity 9000 -dname "CN=aytParent client" \
	-keystore $A/yddkt_ca.bks $BKS -storepass '<KEY_STORE_PASSWORD>' -keypass '<KEY_STORE_PASSWORD>'
rm -r $T
