package stubs.server.papaya;

/**
 * The data tables of the stand-in for the app's backend (see PapayaServer): biller products with prices, customers
 * and bills, banks and the accounts it knows, merchant QR strings, payment methods, promos and secret questions.
 * The menu ids in src/main/res/xml/remote_config_defaults.xml are the product types here.
 */
final class PapayaData {
    private PapayaData() { }

    static final String JSON = """
{
  "otpThreshold": 1000000,
  "transferFee": 6500,
  "ecashOpeningBalance": 250000,
  "products": [
    {"type": "PULSA", "title": "Pulsa", "transferType": "PURCHASE", "fee": 0,
     "field": {"field": "phone", "type": "phone", "title": "Nomor HP", "placeholder": "08xxxxxxxxxx", "min": "9", "max": "13"},
     "providers": [
       {"id": "TSEL", "title": "Telkomsel", "patterns": ["0811", "0812", "0813", "0821", "0822", "0823", "0851", "0852", "0853"],
        "items": [["TSEL5", "5.000", 6500], ["TSEL10", "10.000", 11000], ["TSEL25", "25.000", 25500], ["TSEL50", "50.000", 50000], ["TSEL100", "100.000", 98500]]},
       {"id": "ISAT", "title": "Indosat", "patterns": ["0814", "0815", "0816", "0855", "0856", "0857", "0858"],
        "items": [["ISAT5", "5.000", 6200], ["ISAT10", "10.000", 11200], ["ISAT25", "25.000", 25300], ["ISAT50", "50.000", 49800]]},
       {"id": "XL", "title": "XL", "patterns": ["0817", "0818", "0819", "0859", "0877", "0878"],
        "items": [["XL5", "5.000", 6300], ["XL10", "10.000", 11100], ["XL25", "25.000", 25400], ["XL50", "50.000", 49900]]}]},
    {"type": "PAKET_DATA", "title": "Paket Data", "transferType": "PURCHASE", "fee": 0,
     "field": {"field": "phone", "type": "phone", "title": "Nomor HP", "placeholder": "08xxxxxxxxxx", "min": "9", "max": "13"},
     "providers": [
       {"id": "TSELD", "title": "Telkomsel", "patterns": ["0811", "0812", "0813", "0821", "0822", "0823", "0851", "0852", "0853"],
        "items": [["TSELD1", "1 GB / 7 hari", 20000], ["TSELD5", "5 GB / 30 hari", 65000], ["TSELD12", "12 GB / 30 hari", 110000]]},
       {"id": "ISATD", "title": "Indosat", "patterns": ["0814", "0815", "0816", "0855", "0856", "0857", "0858"],
        "items": [["ISATD2", "2 GB / 7 hari", 18000], ["ISATD10", "10 GB / 30 hari", 75000]]},
       {"id": "XLD", "title": "XL", "patterns": ["0817", "0818", "0819", "0859", "0877", "0878"],
        "items": [["XLD3", "3 GB / 14 hari", 30000], ["XLD15", "15 GB / 30 hari", 95000]]}]},
    {"type": "TOKEN_LISTRIK", "title": "Token Listrik", "transferType": "PURCHASE", "fee": 1500,
     "field": {"field": "meterId", "type": "numeric", "title": "Nomor Meter", "placeholder": "Nomor meter / ID pelanggan", "min": "9", "max": "12"},
     "items": [["PLN20", "20.000", 20000], ["PLN50", "50.000", 50000], ["PLN100", "100.000", 100000], ["PLN500", "500.000", 500000], ["PLN1000", "1.000.000", 1000000]]},
    {"type": "PLN_PASCABAYAR", "title": "Tagihan Listrik", "transferType": "PAYMENT", "fee": 2500,
     "field": {"field": "idpel", "type": "numeric", "title": "ID Pelanggan", "placeholder": "12 digit ID pelanggan", "min": "9", "max": "12"}},
    {"type": "PDAM", "title": "Tagihan Air PDAM", "transferType": "PAYMENT", "fee": 2000,
     "field": {"field": "custId", "type": "numeric", "title": "Nomor Pelanggan", "placeholder": "Nomor pelanggan PDAM", "min": "5", "max": "12"}},
    {"type": "BPJS", "title": "BPJS Kesehatan", "transferType": "PAYMENT", "fee": 2500,
     "field": {"field": "vaNumber", "type": "numeric", "title": "Nomor VA Keluarga", "placeholder": "88888xxxxxxxxxxx", "min": "10", "max": "16"}}
  ],
  "meters": [
    {"id": "14234567890", "name": "Budi Santoso", "segment": "R1 / 1300 VA"},
    {"id": "32109876543", "name": "Siti Rahayu", "segment": "R1 / 2200 VA"},
    {"id": "56781234567", "name": "Toko Maju Jaya", "segment": "B1 / 3500 VA"}
  ],
  "bills": [
    {"type": "PLN_PASCABAYAR", "id": "512345678901", "name": "Ahmad Hidayat", "period": "NOV 2026", "amount": 235000},
    {"type": "PLN_PASCABAYAR", "id": "512345678902", "name": "Rina Kusuma", "period": "NOV 2026", "amount": 1187500},
    {"type": "PDAM", "id": "10020030", "name": "Joko Prasetyo", "period": "NOV 2026", "amount": 87300},
    {"type": "PDAM", "id": "10020031", "name": "Maya Sari", "period": "NOV 2026", "amount": 142600},
    {"type": "BPJS", "id": "8888801234567890", "name": "Keluarga Wijaya (4 jiwa)", "period": "DES 2026", "amount": 168000}
  ],
  "banks": [
    {"code": "008", "name": "Bank Mandiri"},
    {"code": "014", "name": "BCA"},
    {"code": "009", "name": "BNI"},
    {"code": "002", "name": "BRI"}
  ],
  "bankAccounts": [
    {"bank": "008", "number": "1230001234567", "name": "Budi Santoso"},
    {"bank": "008", "number": "1230007654321", "name": "Rina Kusuma"},
    {"bank": "014", "number": "0987654321", "name": "Siti Rahayu"},
    {"bank": "009", "number": "1122334455", "name": "Andi Wijaya"},
    {"bank": "002", "number": "002101000123507", "name": "Dewi Lestari"}
  ],
  "topupAccounts": [
    {"bank": "008", "number": "1230009876543", "name": "PT Papaya Dompet Digital"},
    {"bank": "014", "number": "5270123456", "name": "PT Papaya Dompet Digital"},
    {"bank": "009", "number": "0231234567", "name": "PT Papaya Dompet Digital"}
  ],
  "merchants": [
    {"qr": "PAPAYA-QR:M001:25000", "id": "M001", "name": "Warung Kopi Nusantara", "city": "Jakarta", "amount": 25000},
    {"qr": "PAPAYA-QR:M002:150000", "id": "M002", "name": "Toko Buku Cerdas", "city": "Bandung", "amount": 150000},
    {"qr": "PAPAYA-QR:M003:1250000", "id": "M003", "name": "Elektronik Sentosa", "city": "Surabaya", "amount": 1250000}
  ],
  "paymentMethods": [
    {"id": "PAPAYA", "name": "Papaya", "type": "emoney", "maxAccount": 1, "color": "#7B1FA2", "logo": "papaya"},
    {"id": "MANDIRI_ECASH", "name": "Mandiri E-Cash", "type": "emoney", "maxAccount": 1, "color": "#0D47A1", "logo": "mandiri-ecash"}
  ],
  "promos": [
    {"id": "1", "title": "Cashback 10% Pulsa", "body": "Beli pulsa minimal Rp25.000 dan dapatkan cashback 10% (maks. Rp5.000) untuk transaksi pertama setiap minggu."},
    {"id": "2", "title": "Gratis Biaya Admin PLN", "body": "Bayar tagihan listrik lewat Papaya tanpa biaya admin selama bulan ini."},
    {"id": "3", "title": "Bayar Pakai QR", "body": "Scan QR di merchant rekanan dan kumpulkan poin untuk setiap pembayaran."}
  ],
  "questions": [
    "Siapa nama gadis ibu kandung Anda?",
    "Di kota mana Anda lahir?",
    "Apa nama hewan peliharaan pertama Anda?",
    "Apa nama sekolah dasar Anda?",
    "Siapa nama sahabat masa kecil Anda?"
  ]
}
""";
}
